/*
 * Forwards publish, register and unregister unchanged to the Atlassian event publisher. Code
 * written against the platform EventPublisher interface thereby reaches the host's listener
 * registry.
 */
package com.pridedor.platform.jira.event;

import com.pridedor.platform.api.event.EventPublisher;

public class JiraEventPublisher implements EventPublisher {

    private final com.atlassian.event.api.EventPublisher eventPublisher;

    public JiraEventPublisher(com.atlassian.event.api.EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void publish(Object event) {
        eventPublisher.publish(event);
    }

    @Override
    public void register(Object listener) {
        eventPublisher.register(listener);
    }

    @Override
    public void unregister(Object listener) {
        eventPublisher.unregister(listener);
    }
}
