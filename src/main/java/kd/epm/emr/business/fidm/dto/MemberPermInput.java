/*
 * Request bean naming a model, a dimension and member ids whose descendant ids FIDMFieldHelper
 * looks up.
 */
package kd.epm.emr.business.fidm.dto;

import java.util.List;

public class MemberPermInput {

    private Long modelId;
    private Long dimensionId;
    /**
     * Passed unchanged to DataQueryHelper.getDescendantIds; nothing here checks for null.
     */
    private List<Long> memberIds;

    public Long getModelId() { return modelId; }

    public void setModelId(Long modelId) { this.modelId = modelId; }

    public Long getDimensionId() { return dimensionId; }

    public void setDimensionId(Long dimensionId) { this.dimensionId = dimensionId; }

    public List<Long> getMemberIds() { return memberIds; }

    public void setMemberIds(List<Long> memberIds) { this.memberIds = memberIds; }
}
