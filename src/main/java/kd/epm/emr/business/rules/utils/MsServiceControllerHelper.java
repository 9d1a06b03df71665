/*
 * Turns view ids into small maps for a response, looking each one up in the model cache.
 */
package kd.epm.emr.business.rules.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public final class MsServiceControllerHelper {

    private MsServiceControllerHelper() {
    }

    /**
     * 视图列表：每个视图的 id、编码、名称，跳过模型中不存在的视图
     */
    public static List<Map<String, Object>> buildViewList(EpbsModelCache modelCache, Collection<Long> viewIds) {
        // The output keeps the input order of ids, and each item keeps its keys in id, number,
        // name order.
        List<Map<String, Object>> views = new ArrayList<>(viewIds.size());
        for (Long viewId : viewIds) {
            ViewBean view = modelCache.getViewById(viewId);
            if (view != null) {
                Map<String, Object> item = new LinkedHashMap<>(4);
                item.put("id", view.getId());
                item.put("number", view.getNumber());
                item.put("name", view.getName());
                views.add(item);
            }
        }
        return views;
    }
}
