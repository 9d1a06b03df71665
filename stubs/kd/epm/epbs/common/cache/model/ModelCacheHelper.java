// Stand-in for the base library's older model-cache entry; the same caches as EpbsModelCacheHelper.
package kd.epm.epbs.common.cache.model;

import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public final class ModelCacheHelper {

    private ModelCacheHelper() {
    }

    public static EpbsModelCache get(long modelId) {
        return EpbsModelCacheHelper.get(modelId);
    }
}
