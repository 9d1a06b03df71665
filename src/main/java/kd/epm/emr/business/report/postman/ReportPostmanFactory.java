/*
 * Builds a template-based postman from the first of several template ids that resolves to a
 * template.
 */
package kd.epm.emr.business.report.postman;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.emr.business.report.helper.ReportTemplateHelper;

public final class ReportPostmanFactory {

    private ReportPostmanFactory() {
    }

    /**
     * Returns null when the list is empty or no id resolves, and stops at the first hit. The
     * postman's model id comes from the template's "model" field, not from the modelId argument.
     */
    public static AbstractReportPostman getReportPostmanByTemplate(long modelId, List<Long> templateIds) {
        for (Long templateId : templateIds) {
            DynamicObject template = ReportTemplateHelper.getTemplate(modelId, templateId);
            if (template != null) {
                return new TemplateReportPostman(template.getLong("model"));
            }
        }
        return null;
    }
}
