package com.pridedor.platform.api.event;

/**
 * Publishes events to the listeners registered with the host.
 */
public interface EventPublisher {

    void publish(Object event);

    void register(Object listener);

    void unregister(Object listener);
}
