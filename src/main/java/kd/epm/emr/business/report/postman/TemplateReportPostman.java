/*
 * Postman that always orders reports by template, gives 0 as the main organization for every
 * template, and reports the fixed suffix "template" as its extra dimension info.
 */
package kd.epm.emr.business.report.postman;

/**
 * 按模板打开报表，不限定组织
 */
public class TemplateReportPostman extends AbstractReportPostman {

    public TemplateReportPostman(long modelId) {
        super(modelId);
    }

    public static String getSuffix() {
        return "template";
    }

    @Override
    public boolean isSortByTemplate() {
        return true;
    }

    @Override
    public Long getMainEntityPK(Long templateId) {
        return 0L;
    }

    @Override
    public String getOtherDimInfo() {
        return getSuffix();
    }
}
