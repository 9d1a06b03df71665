// Stand-in for the base library's business-model DTO of the sync services.
package kd.epm.epbs.business.model.dimension;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.EpicBizModelTypeEnum;

public class EpmBizModel {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long modelId;
    private long businessDomainId;
    private EpicBizModelTypeEnum type;
    private String enable;
    private List<BizModelDim> dims;
    private int dseq;

    public EpmBizModel(long id, String number, ILocaleString name, long modelId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.modelId = modelId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public long getModelId() { return modelId; }

    public long getBusinessDomainId() { return businessDomainId; }

    public void setBusinessDomainId(long businessDomainId) { this.businessDomainId = businessDomainId; }

    public EpicBizModelTypeEnum getType() { return type; }

    public void setType(EpicBizModelTypeEnum type) { this.type = type; }

    public String getEnable() { return enable; }

    public void setEnable(String enable) { this.enable = enable; }

    public List<BizModelDim> getDims() { return dims; }

    public void setDims(List<BizModelDim> dims) { this.dims = dims; }

    public int getDseq() { return dseq; }

    public void setDseq(int dseq) { this.dseq = dseq; }

    /** One field of the business model. */
    public static class BizModelDim {

        private long dimensionId;
        private String dimNumber;
        private ILocaleString dimName;
        private boolean metric;
        private String dataType;
        private String createType;
        private List<Long> views;

        public long getDimensionId() { return dimensionId; }

        public void setDimensionId(long dimensionId) { this.dimensionId = dimensionId; }

        public String getDimNumber() { return dimNumber; }

        public void setDimNumber(String dimNumber) { this.dimNumber = dimNumber; }

        public ILocaleString getDimName() { return dimName; }

        public void setDimName(ILocaleString dimName) { this.dimName = dimName; }

        public boolean isMetric() { return metric; }

        public void setMetric(boolean metric) { this.metric = metric; }

        public String getDataType() { return dataType; }

        public void setDataType(String dataType) { this.dataType = dataType; }

        public String getCreateType() { return createType; }

        public void setCreateType(String createType) { this.createType = createType; }

        public List<Long> getViews() { return views; }

        public void setViews(List<Long> views) { this.views = views; }
    }
}
