// Stand-in for the base library's dimension DTO of the sync services.
package kd.epm.epbs.business.model.dimension;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class EpmDimension {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final DimTypeEnum dimType;
    private long modelId;
    private int dseq;
    private ILocaleString description;
    private List<EpmView> views;

    public EpmDimension(long id, String number, ILocaleString name, DimTypeEnum dimType) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.dimType = dimType;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public DimTypeEnum getDimType() { return dimType; }

    public long getModelId() { return modelId; }

    public void setModelId(long modelId) { this.modelId = modelId; }

    public int getDseq() { return dseq; }

    public void setDseq(int dseq) { this.dseq = dseq; }

    public ILocaleString getDescription() { return description; }

    public void setDescription(ILocaleString description) { this.description = description; }

    public List<EpmView> getViews() { return views; }

    public void setViews(List<EpmView> views) { this.views = views; }
}
