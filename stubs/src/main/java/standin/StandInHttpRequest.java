// Stand-in for the servlet request of the call being served, as ExecutingHttpRequest hands it out: its context
// path (/jira), its attributes and its parameters; nothing else of it is called.
package standin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

final class StandInHttpRequest {
    private StandInHttpRequest() {
    }

    static HttpServletRequest create() {
        return create(Map.of());
    }

    static HttpServletRequest create(Map<String, List<String>> parameters) {
        Map<String, Object> attributes = new HashMap<>();
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContextPath":
                            return "/jira";
                        case "getParameter":
                            List<String> values = parameters.get((String) args[0]);
                            return values == null ? null : values.get(0);
                        case "getAttribute":
                            return attributes.get((String) args[0]);
                        case "setAttribute":
                            attributes.put((String) args[0], args[1]);
                            return null;
                        default:
                            throw new UnsupportedOperationException("The stand-in request has no " + method.getName());
                    }
                });
    }
}
