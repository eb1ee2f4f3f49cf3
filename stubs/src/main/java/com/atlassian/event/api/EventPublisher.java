// Stand-in for Atlassian Events' com.atlassian.event.api.EventPublisher.
package com.atlassian.event.api;

public interface EventPublisher {
    void publish(Object event);

    void register(Object listener);

    void unregister(Object listener);
}
