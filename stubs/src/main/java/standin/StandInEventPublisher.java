// Stand-in for Atlassian Events: calls each @EventListener (or, for plugin events, @PluginEventListener) method of
// the registered listeners whose parameter takes the published event.
package standin;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.PluginEventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInEventPublisher implements EventPublisher {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void publish(Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // A null event matches no parameter type here, so publishing null calls nothing
                // and returns quietly, whereas Atlassian Events rejects a null event with a
                // NullPointerException.
                if (isListenerMethod(method) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Listener " + method + " failed", e.getCause());
                    }
                }
            }
        }
    }

    private boolean isListenerMethod(Method method) {
        return method.getParameterCount() == 1
                && (method.isAnnotationPresent(EventListener.class) || method.isAnnotationPresent(PluginEventListener.class));
    }

    @Override
    public void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
