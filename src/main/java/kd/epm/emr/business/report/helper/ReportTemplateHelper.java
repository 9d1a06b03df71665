/*
 * Loads report templates and reads their business model and field members by place. getTemplate
 * yields the template object the other methods take; getBizModel resolves it through the model
 * cache, and getFieldMembers turns its entries into field-to-members maps.
 */
package kd.epm.emr.business.report.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.emr.common.report.query.TemplateItem;
import kd.epm.epbs.common.model.bean.BizModelBean;

/**
 * 报表模板（emr_templateentity）的读取。模板行有 model、bizmodel（业务模型），分录 entryentity 每行一个维度字段：
 * field（字段编码）、place（row/column/page）、members（成员编码列表）。
 */
public final class ReportTemplateHelper {

    public static final String ROW = "row";
    public static final String COLUMN = "column";
    public static final String PAGE = "page";

    private ReportTemplateHelper() {
    }

    /**
     * 体系（0 为不限）下的模板，没有时为 null
     */
    public static DynamicObject getTemplate(long modelId, long templateId) {
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId, "emr_templateentity");
        // && binds tighter than ||, so the model check runs only for a nonzero modelId. Example:
        // modelId 0 returns any loaded template, while modelId 5 with a template of model 7
        // returns null.
        return template == null || modelId != 0L && template.getLong("model") != modelId ? null : template;
    }

    public static BizModelBean getBizModel(DynamicObject template) {
        // Looks the bean up in the model cache using the template's model and bizmodel_id.
        return EmrModelCacheHelper.get(template.getLong("model")).getBizModelById(template.getLong("bizmodel_id"));
    }

    /**
     * 该位置（null 为全部）的字段编码 -> 成员编码，按分录顺序
     */
    @SuppressWarnings("unchecked")
    public static Map<String, List<String>> getFieldMembers(DynamicObject template, String place) {
        Map<String, List<String>> fieldMembers = new LinkedHashMap<>();
        for (DynamicObject entry : template.getDynamicObjectCollection("entryentity")) {
            // equals is called on the place argument, so when place is non-null, entries with a
            // null place never match.
            if (place == null || place.equals(entry.getString("place"))) {
                // The members are copied into a new list so callers may change it; a later entry
                // for the same field replaces an earlier one.
                fieldMembers.put(entry.getString("field"), new ArrayList<>((List<String>) entry.get("members")));
            }
        }
        return fieldMembers;
    }

    public static TemplateItem toTemplateItem(DynamicObject template) {
        // Maps id, number, name and description into a TemplateItem.
        return new TemplateItem(template.getLong("id"), template.getString("number"), template.getString("name"),
                template.getString("description"));
    }
}
