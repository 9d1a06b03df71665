/*
 * Reads one model's dimensions, structure views and dimension members from the ORM and turns them
 * into EpmDimension, EpmView and EpmMember objects. getDimensionsWithViews loads the dimensions in
 * dseq order, indexes them by id, hangs each view on its dimension, then drops dimensions that got
 * no view. getMemberIds and getChangedMembers look up the dimension in the model cache to find
 * which entity holds its members, and read that entity one page at a time in id order.
 * getChangedMembers also copies attributes stored on the base member records, such as short name,
 * description and type-specific fields, onto every member row that points at them.
 */
package kd.epm.emr.mservice.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.business.model.dimension.EpmDimension;
import kd.epm.epbs.business.model.dimension.EpmMember;
import kd.epm.epbs.business.model.dimension.EpmView;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.BatchProcessHelper;
import kd.epm.epbs.mservice.IEpmDimensionService;

/**
 * 维度服务：提供维度、视图及成员数据。
 */
@SDKMsService(alias = "EpmDimensionService")
public class EmrDimensionService implements IEpmDimensionService {

    @Override
    public List<EpmDimension> getDimensionsWithViews(long modelId) {
        // A zero model id returns a new empty list without running any query.
        if (modelId == 0) {
            return new ArrayList<>();
        }

        // 查询维度 emr_dimension
        QFilter dimFilter = new QFilter("model", "=", modelId);
        DynamicObject[] dimObjects = BusinessDataServiceHelper.load("emr_dimension",
                "id,number,dtypeid.type,name,description,dseq",
                dimFilter.toArray(), "dseq");

        // Both collections hold the same EpmDimension objects, so adding a view through dimById
        // also changes the entry in dimensions, and that list keeps the dseq order.
        List<EpmDimension> dimensions = new ArrayList<>(dimObjects.length);
        Map<Long, EpmDimension> dimById = new HashMap<>(dimObjects.length);
        for (DynamicObject o : dimObjects) {
            long id = o.getLong("id");
            EpmDimension dim = new EpmDimension(id,
                    o.getString("number"),
                    o.getLocaleString("name"),
                    DimTypeEnum.getDimType(o.getString("dtypeid.type")));
            dim.setModelId(modelId);
            dim.setDseq(o.getInt("dseq"));
            dim.setDescription(o.getLocaleString("description"));
            // The list starts empty so the view loop can append to it and the removeIf step can
            // test it.
            dim.setViews(new ArrayList<>());
            dimensions.add(dim);
            dimById.put(id, dim);
        }

        // 查询视图 emr_struct_view
        QFilter viewFilter = new QFilter("model", "=", modelId);
        // Views are sorted by dseq, so each dimension's view list keeps that order.
        DynamicObject[] viewObjects = BusinessDataServiceHelper.load("emr_struct_view",
                "id,number,name,description,isgroup,parent_id,dimension_id",
                viewFilter.toArray(), "dseq");
        for (DynamicObject o : viewObjects) {
            long dimId = o.getLong("dimension_id");
            EpmDimension dim = dimById.get(dimId);
            // A view whose dimension_id matches none of the loaded dimensions is dropped.
            if (dim != null) {
                EpmView view = new EpmView(o.getLong("id"), o.getString("number"),
                        o.getLocaleString("name"), dimId);
                view.setGroup(o.getBoolean("isgroup"));
                view.setParentId(o.getLong("parent_id"));
                view.setDescription(o.getLocaleString("description"));
                dim.getViews().add(view);
            }
        }

        // 去掉无视图的维度
        dimensions.removeIf(dim -> dim.getViews().isEmpty());

        return dimensions;
    }

    @Override
    public List<Long> getMemberIds(long modelId, long dimId, int page, int size) {
        // 获取维度上的模型对象，从模型上获取维度对象
        DimensionBean dimension = ModelCacheHelper.get(modelId).getDimensionById(dimId);

        QFilter qFilter = new QFilter("dimension", "=", dimId);

        // 分页查询成员ID
        DynamicObject[] load = BusinessDataServiceHelper.load(dimension.getMemberTreemodel(), "id",
                qFilter.toArray(), "id", page, size);
        List<Long> ids = new ArrayList<>(load.length);

        for (DynamicObject o : load) {
            ids.add(o.getLong("id"));
        }

        return ids;
    }

    @Override
    public List<EpmMember> getChangedMembers(long modelId, long dimId, Date sinceTime, int page, int size) {
        // 获取维度上的模型对象，从模型上获取维度对象
        DimensionBean dimension = ModelCacheHelper.get(modelId).getDimensionById(dimId);

        // 获取维度类型对象
        DimTypeBean dimTypeBean = dimension.getDimType();

        DimTypeEnum dimTypeEnum = dimTypeBean.getDimTypeEnum();

        // 指定成员查询字段
        String fields = "id,number,shownumber,longnumber,name,parent_id,level,dseq,isleaf,enable,view_id,member_id";

        // With no sinceTime, every member of the dimension is returned. Otherwise the bound is
        // inclusive (>=).
        QFilter qFilter = new QFilter("dimension", "=", dimId);
        // 时间参数不为空，只查询该时间点及之后修改过的成员
        if (sinceTime != null) {
            qFilter = qFilter.and(new QFilter("modifytime", ">=", sinceTime));
        }

        // 分页查询成员数据
        DynamicObject[] load = BusinessDataServiceHelper.load(dimension.getMemberTreemodel(), fields,
                qFilter.toArray(), "id", page, size);
        List<EpmMember> members = new ArrayList<>(load.length);

        // 构造从member上获取的公共数据
        Map<Long, List<EpmMember>> memberIdMap = new HashMap<>();
        for (DynamicObject o : load) {
            EpmMember epmMember = new EpmMember(o.getLong("id"), o.getString("number"),
                    o.getLocaleString("name"));
            epmMember.setParentId(o.getLong("parent_id"));
            epmMember.setShowNumber(o.getString("shownumber"));
            epmMember.setLongNumber(o.getString("longnumber"));
            epmMember.setEnable(o.getBoolean("enable"));
            epmMember.setLevel(o.getInt("level"));
            epmMember.setLeaf(o.getBoolean("isleaf"));
            epmMember.setSeq(o.getInt("dseq"));
            epmMember.setViewId(o.getLong("view_id"));
            members.add(epmMember);

            long memberId = o.getLong("member_id");

            // Rows with member_id 0 are not added to the map, so they get none of the shared
            // attributes.
            if (memberId != 0) {
                memberIdMap.computeIfAbsent(memberId, k -> new ArrayList<>()).add(epmMember);
            }

        }

        if (!memberIdMap.isEmpty()) {
            // 处理共享成员
            // 构造需要查询的共享属性字段
            StringBuilder extraFields = new StringBuilder();
            // This field list has to stay in step with the setters in the batch loop below. A
            // field read there but left out here would not be loaded.
            extraFields.append("id,shortname,description");
            if (dimTypeEnum.hasDataType()) {
                extraFields.append(",datatype");
            }
            if (dimTypeEnum == DimTypeEnum.Account) {
                extraFields.append(",drcrdirect");
            } else if (dimTypeEnum == DimTypeEnum.Entity) {
                extraFields.append(",defcurrency_id");
            }

            String finalExtraFields = extraFields.toString();

            // 获取人民币成员的ID
            long cnyCurrencyId = 0L;
            // The CNY member id is looked up only for Entity dimensions. It stays 0 when the model
            // has no currency dimension or that dimension has no CNY member.
            if (dimTypeEnum == DimTypeEnum.Entity) {
                // 获取模型缓存
                EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
                // 获取维度对象
                DimensionBean currencyDimension = modelCache.getCurrencyDimension();
                if (currencyDimension != null) {
                    MemberBean cnyMember = EpbsMemberCacheHelper.get(modelId, currencyDimension.getId()).getMemberOnlyForNotHasViewDim("CNY");
                    if (cnyMember != null) {
                        cnyCurrencyId = cnyMember.getId();
                    }
                }
            }

            // The lambda can only capture an effectively final copy.
            long finalCnyCurrencyId = cnyCurrencyId;
            // 批量查询成员共享属性值
            BatchProcessHelper.batchConsume(new ArrayList<>(memberIdMap.keySet()), 1000, batch -> {
                QFilter batchFilter = new QFilter("id", "in", batch);
                // The base member entity depends on the dimension type, and only the shared fields
                // chosen above are read.
                DynamicObject[] baseMembers = BusinessDataServiceHelper.load(dimTypeBean.getBaseMemberModel(), finalExtraFields, batchFilter.toArray());
                for (DynamicObject base : baseMembers) {
                    List<EpmMember> sharedMembers = memberIdMap.get(base.getLong("id"));
                    // Skips base records whose id has no matching entry in the map.
                    if (sharedMembers != null) {
                        for (EpmMember member : sharedMembers) {
                            member.setSimpleName(base.getLocaleString("shortname"));
                            member.setDescription(base.getLocaleString("description"));
                            if (dimTypeEnum.hasDataType()) {
                                member.setDatatype(base.getString("datatype"));
                            }

                            if (dimTypeEnum == DimTypeEnum.Account) {
                                member.setDrcrdirect(base.getString("drcrdirect"));
                            } else if (dimTypeEnum == DimTypeEnum.Entity) {
                                long defCurrencyId = base.getLong("defcurrency_id");
                                // 如果币种为空,那默认设置为人民币
                                member.setDefcurrency(defCurrencyId != 0L ? defCurrencyId : finalCnyCurrencyId);
                            }
                        }
                    }
                }
            });
        }

        // The enrichment above changed these same objects in place, so the list still follows the
        // id order of the page.
        return members;
    }
}
