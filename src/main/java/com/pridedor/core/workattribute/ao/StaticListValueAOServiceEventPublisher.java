/*
 * Spring component that implements StaticListValueAOService by delegating every call to a
 * StaticListValueAOServiceImpl it builds itself from the injected ActiveObjects. Each create and
 * update method, and getRemovedStaticListValue, publishes a new StaticListValueEvent in a finally
 * block, so the event goes out whether the delegate returns or throws. The other lookups and
 * existence checks pass straight through and publish nothing.
 */
package com.pridedor.core.workattribute.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.platform.api.event.EventPublisher;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaticListValueAOServiceEventPublisher implements StaticListValueAOService {

    private final EventPublisher eventPublisher;
    private final StaticListValueAOService staticListValueAOService;

    @Autowired
    public StaticListValueAOServiceEventPublisher(final EventPublisher eventPublisher,
            final ActiveObjects ao) {
        this.eventPublisher = eventPublisher;
        // The delegate is constructed here rather than injected, so this wrapper is the only path
        // to it and cannot be bypassed through the delegate.
        this.staticListValueAOService = new StaticListValueAOServiceImpl(ao);
    }

    @Override
    public StaticListValue createStaticListValue(final StaticListValue staticListValue) {
        try {
            return staticListValueAOService.createStaticListValue(staticListValue);
        } finally {
            // Because publishing runs in finally, a delegate exception still propagates after the
            // event; if publish itself throws, that exception replaces the delegate's one.
            eventPublisher.publish(new StaticListValueEvent());
        }
    }

    @Override
    public Collection<StaticListValue> createStaticListValues(final Collection<StaticListValue> staticListValues) {
        try {
            return staticListValueAOService.createStaticListValues(staticListValues);
        } finally {
            eventPublisher.publish(new StaticListValueEvent());
        }
    }

    @Override
    public StaticListValue updateStaticListValue(final StaticListValue staticListValue) {
        try {
            return staticListValueAOService.updateStaticListValue(staticListValue);
        } finally {
            eventPublisher.publish(new StaticListValueEvent());
        }
    }

    @Override
    public Collection<StaticListValue> updateStaticListValues(final Collection<StaticListValue> staticListValues) {
        try {
            return staticListValueAOService.updateStaticListValues(staticListValues);
        } finally {
            eventPublisher.publish(new StaticListValueEvent());
        }
    }

    @Override
    public StaticListValue getStaticListValueById(final int id) {
        // Reads go straight to the delegate with no event.
        return staticListValueAOService.getStaticListValueById(id);
    }

    @Override
    public Collection<StaticListValue> getStaticListValuesByWorkAttribute(final int workAttributeId) {
        return staticListValueAOService.getStaticListValuesByWorkAttribute(workAttributeId);
    }

    @Override
    public boolean doesStaticListValueExist(final int id) {
        return staticListValueAOService.doesStaticListValueExist(id);
    }

    @Override
    public boolean doesStaticListValueExist(final int workAttributeId, final String value) {
        return staticListValueAOService.doesStaticListValueExist(workAttributeId, value);
    }

    @Override
    public int getNextStaticListValueSequence(final int workAttributeId) {
        return staticListValueAOService.getNextStaticListValueSequence(workAttributeId);
    }

    @Override
    public StaticListValue getRemovedStaticListValue(final int workAttributeId, final String value) {
        // Although this is a lookup, it publishes an event just like the write methods, even when
        // no removed value is found.
        try {
            return staticListValueAOService.getRemovedStaticListValue(workAttributeId, value);
        } finally {
            eventPublisher.publish(new StaticListValueEvent());
        }
    }
}
