// Stand-in for the base library's member-cache registry: one cache per model and dimension.
package kd.epm.epbs.common.model.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EpbsMemberCacheHelper {

    private static final Map<String, EpbsMemberCache> CACHES = new ConcurrentHashMap<>();

    private EpbsMemberCacheHelper() {
    }

    public static EpbsMemberCache get(long modelId, long dimensionId) {
        EpbsModelCacheHelper.get(modelId);
        return CACHES.computeIfAbsent(modelId + ":" + dimensionId, k -> new EpbsMemberCache(modelId, dimensionId));
    }

    /** Drops the caches of a model, or of every model when null. */
    static void invalidate(Long modelId) {
        CACHES.keySet().removeIf(key -> modelId == null || key.startsWith(modelId + ":"));
    }
}
