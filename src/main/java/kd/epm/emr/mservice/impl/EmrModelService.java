/*
 * Loads the business domains and business models that belong to one model from the ORM and maps
 * them into EpmBusinessDomain and EpmBizModel objects. Both public methods reject a zero model id,
 * query rows filtered on the "model" field, and then number the results 1..n in load order through
 * setDseqByIndex. getBizModelList also runs one batched query for the relation-model rows of every
 * loaded business model. It groups those rows by business model id to attach dimensions and their
 * view ids.
 */
package kd.epm.emr.mservice.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.business.model.dimension.EpmBizModel;
import kd.epm.epbs.business.model.dimension.EpmBusinessDomain;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.model.EpicBizModelTypeEnum;
import kd.epm.epbs.mservice.IEpmModelService;

/**
 * 获取报表类型的模型数据
 *
 */
@SDKMsService(alias = "EpmModelService")
public class EmrModelService implements IEpmModelService {


    @Override
    public List<EpmBusinessDomain> getBusinessDomainList(long modelId) {
        // A zero id is treated as "no model given", and the caller gets a localized business error
        // instead of an unfiltered query.
        if (modelId==0L){
            throw new KDBizException(ResManager.loadKDString("请指定体系ID", "EmrModelService_1", "epm-emr-mservice", new Object[0]));
        }
        QFilter qFilter = new QFilter("model", QCP.equals,modelId);
        // Rows are sorted by createtime and then id, both ascending, so the dseq assigned below
        // follows creation order, with id breaking ties.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("emr_businessdomain", "id,number,name" , qFilter.toArray(), "createtime, id");
        List<EpmBusinessDomain> domains = Arrays.stream(dynamicObjects).map(o->{
            long id = o.getLong("id");
            String number = o.getString("number");
            ILocaleString name = o.getLocaleString("name");
            return new EpmBusinessDomain(id, number, name, modelId);
        }).collect(Collectors.toList());
        // The dseq comes from list position, so the third domain loaded gets dseq 3.
        setDseqByIndex(domains, EpmBusinessDomain::setDseq);
        return domains;
    }

    /**
     * Calls the setter with 1-based positions, so element 0 gets 1. An empty list produces no
     * calls.
     */
    private <T> void setDseqByIndex(List<T> list, BiConsumer<T,Integer> setter){
        for (int i = 0; i < list.size(); i++) {
            setter.accept(list.get(i), i + 1);
        }
    }

    @Override
    public List<EpmBizModel> getBizModelList(long modelId) {
        if (modelId==0L){
            throw new KDBizException(ResManager.loadKDString("请指定体系ID", "EmrModelService_1", "epm-emr-mservice", new Object[0]));
        }
        QFilter modelFilter = new QFilter("model", QCP.equals,modelId);
        // The descending sort means the most recently created business model gets dseq 1 after
        // numbering.
        DynamicObject[] bizModelDys = BusinessDataServiceHelper.load("emr_bizmodel", "id,number,name,businessdomainid.id,type,isextmulti,isunion,enable,description,semantic",
                modelFilter.toArray(), "createtime desc, id desc");
        // Returning early skips the relation query, which would otherwise run with an empty id
        // list in its IN filter.
        if (bizModelDys == null || bizModelDys.length==0){
            return new ArrayList<>(0);
        }

        List<Long> bizModelIds = Arrays.stream(bizModelDys).map(o -> o.getLong("id")).collect(Collectors.toList());
        // A single IN query covers all business models. Sorting by bizmodel.id and dseq keeps each
        // model's dimension rows in dseq order inside the grouped lists built next.
        DynamicObject[] relationFieldDys = BusinessDataServiceHelper.load("emr_relationmodelentity", "id,bizmodel_id,number,name,ismetric,datatye,dimension_id," +
                        "dimmembers.view_id,createtype",
                new QFilter("bizmodel", QCP.in, bizModelIds).toArray(), "bizmodel.id,dseq");
        // groupingBy keeps encounter order within each group, so the dseq order from the query
        // survives into every list.
        Map<Long, List<DynamicObject>> dimsByBizModel = Arrays.stream(relationFieldDys).collect(Collectors.groupingBy(o -> o.getLong("bizmodel_id")));
        List<EpmBizModel> result = new ArrayList<>(bizModelDys.length);
        for (DynamicObject bizModelDy : bizModelDys) {
            long id = bizModelDy.getLong("id");
            String number = bizModelDy.getString("number");
            ILocaleString name = bizModelDy.getLocaleString("name");
            EpmBizModel bizModel = new EpmBizModel(id, number, name, modelId);
            bizModel.setBusinessDomainId(bizModelDy.getLong("businessdomainid.id"));
            // The enum value depends on three stored fields together: the type string, isextmulti
            // and isunion.
            bizModel.setType(EpicBizModelTypeEnum.resolveValue(bizModelDy.getString("type"),bizModelDy.getBoolean("isextmulti"),bizModelDy.getBoolean("isunion")));
            bizModel.setEnable(bizModelDy.getString("enable"));
            // A business model with no relation rows keeps its dims unset instead of getting an
            // empty list.
            List<DynamicObject> dimRefs = dimsByBizModel.get(id);
            if (dimRefs!=null && !dimRefs.isEmpty()){
                List<EpmBizModel.BizModelDim> dims = new ArrayList<>(dimRefs.size());
                for (DynamicObject rel : dimRefs) {
                    EpmBizModel.BizModelDim dim = new EpmBizModel.BizModelDim();
                    dim.setDimensionId(rel.getLong("dimension_id"));
                    dim.setDimNumber(rel.getString("number"));
                    dim.setDimName(rel.getLocaleString("name"));
                    dim.setMetric(rel.getBoolean("ismetric"));
                    dim.setDataType(rel.getString("datatye"));
                    dim.setCreateType(rel.getString("createtype"));
                    DynamicObjectCollection dimmembers = rel.getDynamicObjectCollection("dimmembers");
                    if (dimmembers!=null && !dimmembers.isEmpty()){
                        List<Long> views = new ArrayList<>(dimmembers.size());
                        for (DynamicObject member : dimmembers) {
                            long viewId = member.getLong("view_id");
                            // A view id of 0 is skipped, so members with view ids 5, 0 and 7 give
                            // [5, 7]. If every member has 0, the dimension still gets an empty
                            // views list.
                            if (viewId!=0){
                                views.add(viewId);
                            }
                        }
                        dim.setViews(views);
                    }
                    dims.add(dim);
                }
                bizModel.setDims(dims);
            }
            result.add(bizModel);
        }
        // Numbering happens after all models are built, so dseq matches the position in the
        // returned list.
        setDseqByIndex(result, EpmBizModel::setDseq);
        return result;
    }
}
