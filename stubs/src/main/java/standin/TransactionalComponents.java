// Stand-in for Active Objects' handling of @Transactional in Jira: each call of a plugin component's method declared by
// an interface that carries @Transactional runs in one transaction on the stand-in's Active Objects, committed when it
// returns and rolled back when it throws, the exception passed on unchanged.
package standin;

import com.atlassian.activeobjects.tx.Transactional;
import com.google.common.base.Throwables;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.SQLException;
import java.util.Arrays;

class TransactionalComponents implements BeanPostProcessor {
    private final H2ActiveObjects activeObjects;

    TransactionalComponents(H2ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        Class<?>[] interfaces = ClassUtils.getAllInterfaces(bean);
        if (Arrays.stream(interfaces).noneMatch(type -> type.isAnnotationPresent(Transactional.class))) {
            return bean;
        }
        return Proxy.newProxyInstance(bean.getClass().getClassLoader(), interfaces, (proxy, method, args) ->
                method.getDeclaringClass().isAnnotationPresent(Transactional.class)
                        ? activeObjects.inTransaction(() -> invoke(bean, method, args))
                        : invoke(bean, method, args));
    }

    private static Object invoke(Object bean, Method method, Object[] args) throws SQLException {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            Throwables.throwIfInstanceOf(e.getCause(), SQLException.class);
            Throwables.throwIfUnchecked(e.getCause());
            throw new UndeclaredThrowableException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
