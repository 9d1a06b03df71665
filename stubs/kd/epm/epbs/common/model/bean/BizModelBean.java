// Stand-in for the base library's business-model bean: the business model and its fields.
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.EpicBizModelTypeEnum;

public class BizModelBean extends AbstractBizModelBean {

    private final EpicBizModelTypeEnum bizModelType;
    private final boolean extMulti;
    private final Map<Long, IBizModelDim> fields = new LinkedHashMap<>();

    public BizModelBean(long id, String number, ILocaleString name, long domainId, EpicBizModelTypeEnum bizModelType, boolean extMulti) {
        super(id, number, name, domainId);
        this.bizModelType = bizModelType;
        this.extMulti = extMulti;
    }

    public void addField(IBizModelDim field) {
        fields.put(field.getId(), field);
    }

    public EpicBizModelTypeEnum getBizModelType() { return bizModelType; }

    public boolean isExtMulti() { return extMulti; }

    public Collection<IBizModelDim> getBizModelDimCollection() {
        return Collections.unmodifiableCollection(fields.values());
    }

    public IBizModelDim getBizModelDim(long fieldId) {
        return fields.get(fieldId);
    }

    /** The fields by number. */
    public Map<String, IBizModelDim> getBizModelDimMap() {
        Map<String, IBizModelDim> byNumber = new LinkedHashMap<>();
        fields.values().forEach(f -> byNumber.put(f.getNumber(), f));
        return byNumber;
    }

    public boolean isRelationModelOrExtMultiModel() {
        return bizModelType == EpicBizModelTypeEnum.RELATION || extMulti;
    }

    public boolean isMultiAndNotExtModel() {
        return bizModelType == EpicBizModelTypeEnum.MULTI && !extMulti;
    }
}
