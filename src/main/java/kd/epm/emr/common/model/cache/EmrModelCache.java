/*
 * Model cache type keyed by model id; it adds nothing to the epbs base cache.
 */
package kd.epm.emr.common.model.cache;

import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * 管报体系模型缓存
 */
public class EmrModelCache extends EpbsModelCache {

    public EmrModelCache(long modelId) {
        super(modelId);
    }
}
