// Stand-in for the base library's model permissions: grants are rows of epbs_modelperm
// (user, model, app, and for a form's permission item also entity and permitem).
package kd.epm.epbs.business.permission.model;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;

public final class ModelPermHelper {

    private ModelPermHelper() {
    }

    private static Set<Long> grantedModels(AppTypeEnum app, String entity, String permItem) {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId())
                .and(new QFilter("app", "=", app.getAppNum()));
        filter.and(entity == null ? new QFilter("entity", "is null", null) : new QFilter("entity", "=", entity));
        if (permItem != null) {
            filter.and(new QFilter("permitem", "=", permItem));
        }
        return QueryServiceHelper.query("epbs_modelperm", "model", filter.toArray()).stream()
                .map(o -> o.getLong("model")).collect(Collectors.toSet());
    }

    /** The models the current user may open. */
    public static Set<Long> getLimitedModelListByUser(AppTypeEnum app) {
        return grantedModels(app, null, null);
    }

    /** The models where the current user holds that permission item on that form. */
    public static Set<Long> getModelPermByUser(AppTypeEnum app, String entity, String permItem) {
        return grantedModels(app, entity, permItem);
    }

    public static boolean hasModelPerm(AppTypeEnum app, long modelId) {
        return grantedModels(app, null, null).contains(modelId);
    }

    public static String getNoModelPermMsg() {
        return ResManager.loadKDString("没有该体系的权限。", "ModelPermHelper_0", "epm-epbs-business");
    }
}
