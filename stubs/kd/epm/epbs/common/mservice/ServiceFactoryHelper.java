// Stand-in for the base library's service registry: scans packages for @SDKMsService classes.
package kd.epm.epbs.common.mservice;

import java.util.HashMap;
import java.util.Map;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;
import kd.epm.epbs.common.annotation.SDKMsService;

public final class ServiceFactoryHelper {

    private ServiceFactoryHelper() {
    }

    /** Alias (or simple class name when no alias is given) to class name. */
    public static Map<String, String> getServiceMap(String[] packages) {
        Map<String, String> services = new HashMap<>();
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().acceptPackages(packages).scan()) {
            for (ClassInfo info : scan.getClassesWithAnnotation(SDKMsService.class.getName())) {
                Object alias = info.getAnnotationInfo(SDKMsService.class.getName()).getParameterValues().getValue("alias");
                String name = alias == null || alias.toString().isEmpty() ? info.getSimpleName() : alias.toString();
                services.put(name, info.getName());
            }
        }
        return services;
    }
}
