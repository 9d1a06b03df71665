/*
 * Serializable settings for a merge run: the model, business model, subject (organization)
 * dimension, organization and dispatcher type. Services read the model, business model and subject
 * dimension ids to look up cached metadata.
 */
package kd.epm.emr.business.allinone.model;

import java.io.Serializable;

import kd.epm.emr.common.allinone.enums.MergeTaskTypeEnum;

public class ExecuteContext implements Serializable {

    /**
     * Primitive ids default to 0 until their setters are called.
     */
    private long modelId;
    private long bizModelId;
    private long subjectDimId;
    private long orgId;
    private MergeTaskTypeEnum dispatcherTypeEnum;

    public long getModelId() { return modelId; }

    public void setModelId(long modelId) { this.modelId = modelId; }

    public long getBizModelId() { return bizModelId; }

    public void setBizModelId(long bizModelId) { this.bizModelId = bizModelId; }

    public long getSubjectDimId() { return subjectDimId; }

    public void setSubjectDimId(long subjectDimId) { this.subjectDimId = subjectDimId; }

    public void setOrgId(long orgId) { this.orgId = orgId; }

    public void setDispatcherTypeEnum(MergeTaskTypeEnum dispatcherTypeEnum) { this.dispatcherTypeEnum = dispatcherTypeEnum; }
}
