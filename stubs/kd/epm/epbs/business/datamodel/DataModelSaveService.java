// Stand-in for the base library's data-model save service: builds the union business model row, then saves it.
package kd.epm.epbs.business.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class DataModelSaveService {

    private final List<DynamicObject> pending = new ArrayList<>();

    public DynamicObject createUnionDataModel(EpbsModelCache modelCache, Map<String, Object> param) {
        DynamicObject bizModel = BusinessDataServiceHelper.newDynamicObject(modelCache.getMetaDataEntity("epbs_bizmodel"));
        bizModel.set("id", DBServiceHelper.genGlobalLongId());
        bizModel.set("number", param.get("number"));
        bizModel.set("name", param.get("name"));
        bizModel.set("model", modelCache.getModel().getId());
        bizModel.set("businessdomainid", reference(param.get("businessDomainId")));
        bizModel.set("dmcatalog", reference(param.get("dmCatalogId")));
        bizModel.set("unionmodel", reference(param.get("unionModelId")));
        bizModel.set("type", "multi");
        bizModel.set("isunion", true);
        bizModel.set("enable", "1");
        Date now = new Date();
        bizModel.set("createtime", now);
        bizModel.set("modifytime", now);
        pending.add(bizModel);
        return bizModel;
    }

    private static DynamicObject reference(Object id) {
        DynamicObject ref = new DynamicObject(null);
        ref.set("id", Long.valueOf(id.toString()));
        return ref;
    }

    public void saveDb() {
        SaveServiceHelper.save(pending.toArray(new DynamicObject[0]));
        pending.clear();
    }
}
