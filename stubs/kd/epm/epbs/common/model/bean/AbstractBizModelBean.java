// Stand-in for the base library's business-model bean base (a row of emr_bizmodel).
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.ILocaleString;

public abstract class AbstractBizModelBean {

    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long bizModelDomainId;

    protected AbstractBizModelBean(long id, String number, ILocaleString name, long bizModelDomainId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.bizModelDomainId = bizModelDomainId;
    }

    public long getId() { return id; }

    public String getNumber() { return number; }

    public ILocaleString getName() { return name; }

    public String getNameString() { return name == null ? null : name.getLocaleValue(); }

    public Long getBizModelDomainId() { return bizModelDomainId; }
}
