/*
 * Gets the member cache of one dimension in one model by passing both ids straight to the shared
 * epbs helper.
 */
package kd.epm.emr.common.model.cache;

import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;

public final class EmrMemberCacheHelper {

    private EmrMemberCacheHelper() {
    }

    public static EpbsMemberCache get(long modelId, long dimensionId) {
        return EpbsMemberCacheHelper.get(modelId, dimensionId);
    }
}
