/*
 * Gets a model cache either by model id or by a model's show number. The show-number lookup
 * queries the application's model entity for the id, then reuses the lookup by id.
 */
package kd.epm.emr.common.model.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public final class EmrModelCacheHelper {

    private EmrModelCacheHelper() {
    }

    public static EmrModelCache get(long modelId) {
        // Passes the class and the constructor so the shared helper can return and create
        // instances of this subtype.
        return EpbsModelCacheHelper.get(modelId, EmrModelCache.class, EmrModelCache::new);
    }

    /**
     * 按体系编码取模型缓存，体系不存在时抛出业务异常
     */
    public static EmrModelCache get(String modelShowNumber, String appNum) {
        // The entity name is the application number plus "_model", so "emr" queries emr_model.
        DynamicObject model = QueryServiceHelper.queryOne(appNum + "_model", "id",
                new QFilter("shownumber", "=", modelShowNumber).toArray());
        // When no row matches, a business exception names the show number that was asked for.
        if (model == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("体系%s不存在。", "EmrModelCacheHelper_0",
                    "epm-emr-common"), modelShowNumber));
        }
        return get(model.getLong("id"));
    }
}
