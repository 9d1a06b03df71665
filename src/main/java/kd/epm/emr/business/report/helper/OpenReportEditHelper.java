/*
 * Builds the form show parameter that opens the report process form for a postman's model and
 * template with a given page id and caption.
 */
package kd.epm.emr.business.report.helper;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.epm.emr.business.report.postman.AbstractReportPostman;

public final class OpenReportEditHelper {

    private OpenReportEditHelper() {
    }

    public static FormShowParameter getCommonFormShowParameter(AbstractReportPostman postman, String pageId, String caption,
                                                               Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("emr_reportprocess");
        parameter.setPageId(pageId);
        parameter.setCaption(caption);
        parameter.setCustomParam("modelId", postman.getModelId());
        // The template key is read by calling getTemplatePK with null.
        parameter.setCustomParam("templateId", postman.getTemplatePK(null));
        if (customParams != null) {
            // Caller parameters are copied last, so modelId or templateId keys in them override
            // the postman's values.
            parameter.getCustomParams().putAll(customParams);
        }
        return parameter;
    }
}
