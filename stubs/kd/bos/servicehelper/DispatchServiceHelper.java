// Stand-in for the platform's cross-application dispatch: reaches kd.<cloud>.<app>.servicehelper.ServiceFactory
// when that application is deployed here; otherwise logs and records the call and returns null.
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class DispatchServiceHelper {

    private static final Log log = LogFactory.getLog(DispatchServiceHelper.class);
    private static final List<Object[]> UNDEPLOYED_CALLS = new ArrayList<>();

    private DispatchServiceHelper() {
    }

    /** The calls to applications not deployed here: app, service, method, args. */
    public static List<Object[]> undeployedCalls() {
        return UNDEPLOYED_CALLS;
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Class<?> factory;
        try {
            factory = Class.forName("kd." + cloudId + "." + appId + ".servicehelper.ServiceFactory");
        } catch (ClassNotFoundException e) {
            log.warn("{}.{}.{} is not deployed here, call dropped", appId, serviceName, methodName);
            UNDEPLOYED_CALLS.add(new Object[]{appId, serviceName, methodName, params});
            return null;
        }
        try {
            Object service = factory.getMethod("getService", String.class).invoke(null, serviceName);
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterCount() == params.length) {
                    return m.invoke(service, params);
                }
            }
            throw new IllegalArgumentException(serviceName + "." + methodName + " not found");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
