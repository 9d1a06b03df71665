// Stand-in for the base library's model cache: one model's metadata, built from the store rows of
// emr_model, emr_dimension, emr_struct_view, emr_businessdomain, emr_bizmodel and emr_relationmodelentity.
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.EpicBizModelTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.ModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;

public class EpbsModelCache {

    private final ModelBean model;
    private final Map<Long, DimensionBean> dimensions = new LinkedHashMap<>();
    private final Map<Long, ViewBean> views = new LinkedHashMap<>();
    private final Map<Long, BizModelDomainBean> domains = new LinkedHashMap<>();
    private final Map<Long, BizModelBean> bizModels = new LinkedHashMap<>();

    public EpbsModelCache(long modelId) {
        DynamicObject[] modelRows = load("epbs_model", new QFilter("id", "=", modelId), null);
        if (modelRows.length == 0) {
            throw new KDBizException(String.format("体系不存在：%s", modelId));
        }
        model = new ModelBean(modelId, modelRows[0].getString("number"), modelRows[0].getString("name"));
        QFilter ofModel = new QFilter("model", "=", modelId);
        for (DynamicObject o : load("epbs_dimension", ofModel, "dseq")) {
            DimTypeBean type = new DimTypeBean(DimTypeEnum.getDimType(o.getString("dtypeid.type")),
                    o.getString("dtypeid.membertreemodel"), o.getString("dtypeid.basemembermodel"));
            dimensions.put(o.getLong("id"), new DimensionBean(o.getLong("id"), o.getString("number"),
                    o.getString("name"), o.getString("shortnumber"), type));
        }
        for (DynamicObject o : load("epbs_struct_view", ofModel, "dseq")) {
            views.put(o.getLong("id"), new ViewBean(o.getLong("id"), o.getString("number"), o.getString("name"), o.getLong("dimension_id")));
        }
        for (DynamicObject o : load("epbs_bizmodel", ofModel, "createtime, id")) {
            bizModels.put(o.getLong("id"), new BizModelBean(o.getLong("id"), o.getString("number"), o.getLocaleString("name"),
                    o.getLong("businessdomainid_id"), EpicBizModelTypeEnum.resolveValue(o.getString("type"), false, false),
                    o.getBoolean("isextmulti")));
        }
        QFilter ofBizModels = new QFilter("bizmodel", "in", new ArrayList<>(bizModels.keySet()));
        for (DynamicObject o : load("epbs_relationmodelentity", ofBizModels, "dseq")) {
            List<Long> viewIds = new ArrayList<>();
            o.getDynamicObjectCollection("dimmembers").forEach(m -> viewIds.add(m.getLong("view_id")));
            viewIds.removeIf(id -> id == 0L);
            bizModels.get(o.getLong("bizmodel_id")).addField(new BizModelFieldBean(this, o.getLong("id"), o.getString("number"),
                    o.getLocaleString("name"), o.getLong("dimension_id"), o.getBoolean("ismetric"), o.getString("datatye"),
                    viewIds, o.get("enable") == null || o.getBoolean("enable"), o.getBoolean("mustinput")));
        }
        for (DynamicObject o : load("epbs_businessdomain", ofModel, "createtime, id")) {
            BizModelDomainBean domain = new BizModelDomainBean(o.getLong("id"), o.getString("number"), o.getString("name"));
            domains.put(domain.getId(), domain);
            for (BizModelBean bizModel : bizModels.values()) {
                if (bizModel.getBizModelDomainId() == domain.getId()) {
                    for (IBizModelDim field : bizModel.getBizModelDimCollection()) {
                        if (field.getDimensionId() != 0L) {
                            domain.addDimViews(field.getDimensionId(), field.getViewIds());
                        }
                    }
                }
            }
        }
    }

    private DynamicObject[] load(String epbsEntity, QFilter filter, String orderBy) {
        return BusinessDataServiceHelper.load(getMetaDataEntity(epbsEntity), "", filter.toArray(), orderBy);
    }

    /** This application's entity for a base-library entity name: epbs_x is emr_x. */
    public String getMetaDataEntity(String epbsEntity) {
        return "emr" + epbsEntity.substring(epbsEntity.indexOf('_'));
    }

    public ModelBean getModel() { return model; }

    public DimensionBean getDimensionById(long dimensionId) { return dimensions.get(dimensionId); }

    public Collection<DimensionBean> getDimensionCollection() { return dimensions.values(); }

    /** The model's currency dimension, or null. */
    public DimensionBean getCurrencyDimension() {
        return dimensions.values().stream().filter(d -> d.getDimType().getDimTypeEnum() == DimTypeEnum.Currency)
                .findFirst().orElse(null);
    }

    public ViewBean getViewById(long viewId) { return views.get(viewId); }

    public Collection<BizModelDomainBean> getBizModelDomainCollection() { return domains.values(); }

    public BizModelDomainBean getBizModelDomainById(long domainId) { return domains.get(domainId); }

    public Collection<BizModelBean> getBizModelCollection() { return bizModels.values(); }

    public BizModelBean getBizModelById(long bizModelId) { return bizModels.get(bizModelId); }

    public BizModelBean getBizModelByNum(String number) {
        return bizModels.values().stream().filter(b -> b.getNumber().equals(number)).findFirst().orElse(null);
    }
}
