/*
 * Input for a dimension-member lookup: the model and the dimension to read, plus an optional
 * keyword that narrows the members returned.
 */
package kd.epm.emr.business.ai.chatbi;

public class QueryDimensionMembersParam {

    private Long modelId;
    private Long dimensionId;
    /**
     * Null or blank means every member of the dimension is returned.
     */
    private String keyword;

    public Long getModelId() { return modelId; }

    public void setModelId(Long modelId) { this.modelId = modelId; }

    public Long getDimensionId() { return dimensionId; }

    public void setDimensionId(Long dimensionId) { this.dimensionId = dimensionId; }

    public String getKeyword() { return keyword; }

    public void setKeyword(String keyword) { this.keyword = keyword; }
}
