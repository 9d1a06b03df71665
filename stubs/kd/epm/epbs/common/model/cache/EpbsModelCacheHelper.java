// Stand-in for the base library's model-cache registry: one cache per model, rebuilt after
// invalidateModelKeyById or when the store is loaded anew.
package kd.epm.epbs.common.model.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongFunction;

import kd.bos.orm.MemoryStore;

public final class EpbsModelCacheHelper {

    private static final Map<Long, EpbsModelCache> CACHES = new ConcurrentHashMap<>();
    private static long generation = -1L;

    private EpbsModelCacheHelper() {
    }

    public static EpbsModelCache get(long modelId) {
        return get(modelId, EpbsModelCache.class, EpbsModelCache::new);
    }

    /** The model's cache as the given kind; an application's own kind replaces a plain one. */
    public static synchronized <T extends EpbsModelCache> T get(long modelId, Class<T> type, LongFunction<T> factory) {
        if (generation != MemoryStore.generation()) {
            CACHES.clear();
            EpbsMemberCacheHelper.invalidate(null);
            generation = MemoryStore.generation();
        }
        EpbsModelCache cache = CACHES.get(modelId);
        if (!type.isInstance(cache)) {
            cache = factory.apply(modelId);
            CACHES.put(modelId, cache);
        }
        return type.cast(cache);
    }

    public static synchronized void invalidateModelKeyById(Long modelId) {
        CACHES.remove(modelId);
        EpbsMemberCacheHelper.invalidate(modelId);
    }
}
