// Stand-in for the platform host: loads a JSON data file into the ORM store (its "sql" statements into the
// database), then runs each call "ServiceName.method" '<JSON array of arguments>' through ServiceFactory
// and prints each result as JSON. A String argument given as an object with "@type" is passed serialized.
package kd.bos.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.orm.MemoryStore;
import kd.epm.emr.servicehelper.ServiceFactory;
import kd.epm.epbs.common.util.ObjectSerialUtil;

public final class ServiceHost {

    static {
        ParserConfig.getGlobalInstance().addAutoTypeCheckHandler((typeName, expectClass, features) ->
                typeName.startsWith("kd.") ? TypeUtils.loadClass(typeName) : null);
    }

    private ServiceHost() {
    }

    public static void main(String[] args) throws Exception {
        MemoryStore.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)));
        for (int i = 1; i + 1 < args.length; i += 2) {
            System.out.println("# " + args[i]);
            try {
                System.out.println(JSON.toJSONString(call(args[i], args[i + 1]),
                        SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteDateUseDateFormat));
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Calls the method of that name and argument count, each JSON argument converted to its declared type. */
    public static Object call(String target, String jsonArgs) throws Exception {
        int dot = target.lastIndexOf('.');
        Object service = ServiceFactory.getService(target.substring(0, dot));
        JSONArray raw = JSON.parseArray(jsonArgs);
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == raw.size()) {
                Type[] types = method.getGenericParameterTypes();
                List<Object> params = JSON.parseArray(jsonArgs, types);
                for (int k = 0; k < types.length; k++) {
                    // an object with a kd. "@type" is already that class here
                    if (types[k] == String.class && raw.get(k) != null && raw.get(k).getClass().getName().startsWith("kd.")) {
                        params.set(k, ObjectSerialUtil.toByteSerialized(raw.get(k)));
                    }
                }
                return method.invoke(service, params.toArray());
            }
        }
        throw new NoSuchMethodException(target);
    }
}
