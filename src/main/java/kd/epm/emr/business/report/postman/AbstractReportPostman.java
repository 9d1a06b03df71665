/*
 * Base for report postmen: each keeps a model id and one selected template, while subclasses
 * decide report ordering, the owning organization of a template's report and extra dimension text.
 */
package kd.epm.emr.business.report.postman;

public abstract class AbstractReportPostman {

    private final long modelId;
    /**
     * Stays null until setSelectTemplateId is called, so getTemplatePK returns null before that
     * for any organization.
     */
    private Long selectTemplateId;

    protected AbstractReportPostman(long modelId) {
        this.modelId = modelId;
    }

    public long getModelId() { return modelId; }

    public void setSelectTemplateId(Long selectTemplateId) { this.selectTemplateId = selectTemplateId; }

    /** 组织的报表所用的模板：选中的模板 */
    public Long getTemplatePK(Long entityId) {
        return selectTemplateId;
    }

    /** 报表按模板（而非组织）排列 */
    public abstract boolean isSortByTemplate();

    /** 该模板的报表所属的组织 */
    public abstract Long getMainEntityPK(Long templateId);

    public abstract String getOtherDimInfo();
}
