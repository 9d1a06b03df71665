/*
 * Loads the emr_reportpublish records of a set of applications and turns a single record into the
 * display text of its source and a JSON string of menu parameters. A record whose source is "link"
 * carries a url. Any other source is handled as a report that carries a template id.
 */
package kd.epm.emr.business.workbench.report;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.util.JSONUtils;

/**
 * 发布到菜单的报表与链接（emr_reportpublish）：报表有 template，链接有 url
 */
public final class PublishedMenuHelper {

    /**
     * Source value that marks a link; every other value counts as a report.
     */
    private static final String LINK = "link";

    private PublishedMenuHelper() {
    }

    public static DynamicObject[] getReportPublishList(Set<String> appNumbers) {
        // The filter matches bizapp.number against every given application number, and the results
        // are ordered by id.
        return BusinessDataServiceHelper.load("emr_reportpublish", "", new QFilter("bizapp.number", "in", appNumbers).toArray(), "id");
    }

    public static String getPublishSourceDisp(String source) {
        // A null source also shows the report text, because the constant sits on the left of
        // equals.
        return LINK.equals(source) ? ResManager.loadKDString("链接", "PublishedMenuHelper_0", "epm-emr-business")
                : ResManager.loadKDString("报表", "PublishedMenuHelper_1", "epm-emr-business");
    }

    /** 菜单参数（JSON）：来源、体系，及报表的模板或链接的地址 */
    public static String getMenuParams(DynamicObject entry) {
        // A LinkedHashMap keeps insertion order, so the keys go into the JSON as source, modelId,
        // then url or templateId.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("source", entry.getString("source"));
        params.put("modelId", entry.getLong("model"));
        // Example: source "link" gives url and no templateId; source "report" gives templateId
        // read from template_id and no url.
        if (LINK.equals(entry.getString("source"))) {
            params.put("url", entry.getString("url"));
        } else {
            params.put("templateId", entry.getLong("template_id"));
        }
        return JSONUtils.toJson(params);
    }
}
