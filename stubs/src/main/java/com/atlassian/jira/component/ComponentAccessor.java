// Stand-in for Jira's com.atlassian.jira.component.ComponentAccessor: static access to the host's components,
// answered from the stand-in host's Spring context.
package com.atlassian.jira.component;

import java.util.function.Function;

public final class ComponentAccessor {
    private static volatile Function<Class<?>, Object> registry;

    private ComponentAccessor() {
    }

    public static void initialise(Function<Class<?>, Object> componentRegistry) {
        registry = componentRegistry;
    }

    public static <T> T getComponent(Class<T> componentClass) {
        return componentClass.cast(registry.apply(componentClass));
    }
}
