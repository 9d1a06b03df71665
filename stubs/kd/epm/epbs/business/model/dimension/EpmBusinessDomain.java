// Stand-in for the base library's business-domain DTO of the sync services.
package kd.epm.epbs.business.model.dimension;

import kd.bos.dataentity.entity.ILocaleString;

public class EpmBusinessDomain {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long modelId;
    private int dseq;

    public EpmBusinessDomain(long id, String number, ILocaleString name, long modelId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.modelId = modelId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public long getModelId() { return modelId; }

    public int getDseq() { return dseq; }

    public void setDseq(int dseq) { this.dseq = dseq; }
}
