/*
 * Resolves service names to singleton instances. A static initializer builds a name-to-class-name
 * map from three packages, and getService looks up the class name and returns the singleton
 * registered for it.
 */
package kd.epm.emr.servicehelper;

import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.mservice.ServiceFactoryHelper;

public class ServiceFactory {
	protected static Map<String, String> serviceMap;
	
    private static final Log log = LogFactory.getLog(ServiceFactory.class);
	  
	static  {
		try {
			serviceMap = ServiceFactoryHelper.getServiceMap(new String[]{"kd.epm.emr.mservice", "kd.epm.emr.unittest", "kd.epm.epbs.unittest"});
		}
		catch (Throwable e)   {
		    // Errors while building the map are only logged, leaving serviceMap unassigned.
		    log.error("ServiceFactoryError", e);
		}
	}
    
	public static Object getService(final String serviceName) {
		String className = serviceMap.get(serviceName);
		if (null == className) {
		    // An unknown name raises a RuntimeException whose localized message includes that
		    // name.
		    throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_0", "epm-emr-mservice"), serviceName));
		}
		return TypesContainer.getOrRegisterSingletonInstance(className);
	}
}
