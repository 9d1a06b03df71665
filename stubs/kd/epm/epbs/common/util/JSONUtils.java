// Stand-in for the base library's JSON utilities, on fastjson.
package kd.epm.epbs.common.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class JSONUtils {

    private JSONUtils() {
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static <T> T parse(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static Map<String, Object> toMap(Object obj) {
        return JSON.parseObject(toJson(obj), new TypeReference<Map<String, Object>>() { });
    }

    public static <T> T convertViaJson(Object obj, Class<T> type) {
        return parse(toJson(obj), type);
    }
}
