/*
 * Answers read-only queries about EMR multidimensional models and returns each result wrapped in a
 * CustomApiResult. It lists the permitted models with their domains and business models, a
 * business model's non-metric dimensions or its metrics, a domain's dimensions with views, and
 * dimension members as a lazy tree, a full tree or a keyword search. Model rows come from a query
 * on "emr_model", while model structure and members come from the EpbsModelCacheHelper,
 * EmrModelCacheHelper and EmrMemberCacheHelper caches. Every public method catches Throwable and
 * returns code "500" with the exception message; missing parameters give "400", a denied model
 * "403", and an absent root or member "404". The per-model check in hasModelPerm uses the same
 * union of model and rule permissions that listModels uses to build its id set.
 */
package kd.epm.emr.mservice.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.rules.utils.MsServiceControllerHelper;
import kd.epm.emr.common.model.cache.EmrMemberCacheHelper;
import kd.epm.emr.common.model.cache.EmrModelCache;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.emr.model.ModelControllerMsService;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.LongUtil;
import kd.epm.epbs.common.util.NumberUtil;

/**
 * 多维模型对象服务实现
 *
 * <pre>
 * 提供体系模型查询能力，包括：
 *   1. 查询当前用户有权限访问的体系模型列表（含业务模型列表）
 * </pre>
 *
 */
@SDKMsService(alias = "ModelControllerMsService")
public class ModelControllerMsServiceImpl implements ModelControllerMsService {

    private static final Log logger = LogFactory.getLog(ModelControllerMsServiceImpl.class);

    /**
     * Builds a three-level list of models, then their domains, then each domain's business models.
     * Ids are written as strings with String.valueOf, not as numbers.
     */
    @SuppressWarnings("unchecked")
    public CustomApiResult<List<Map<String, Object>>> listModels() {
        // The permitted id set is the model-permission set with the rule-permission set added to
        // it, so a model reachable either way is queried once.
        try {
            // 获取当前用户有权限访问的模型ID集合
            Set<Long> hasPermModelIds = ModelPermHelper.getLimitedModelListByUser(AppTypeEnum.EMR);
            // 追加拥有规则权限的模型
            hasPermModelIds.addAll(ModelPermHelper.getModelPermByUser(AppTypeEnum.EMR, "emr_rule_list", "47150e89000000ac"));
            // 查询体系模型
            DynamicObjectCollection models = QueryServiceHelper.query(
                    "emr_model",
                    "id,shownumber,name",
                    new QFilter[]{new QFilter("id", "in", hasPermModelIds)});

            // The result is sized to the row count, and each row becomes one item holding id, the
            // "shownumber" column as "number", and name.
            List<Map<String, Object>> result = new ArrayList<>(models.size());
            for (DynamicObject model : models) {
                long modelId = model.getLong("id");
                Map<String, Object> item = new HashMap<>();
                item.put("id", String.valueOf(modelId));
                item.put("number", model.getString("shownumber"));
                item.put("name", model.getString("name"));
                List<Map<String, Object>> domainList = new ArrayList<>(16);
                // Business models are grouped by domain id once per model, so each domain below
                // needs only a map lookup.
                Map<Long, List<BizModelBean>> domainId2BizModels = EpbsModelCacheHelper
                        .get(modelId)
                        .getBizModelCollection()
                        .stream()
                        .collect(Collectors.groupingBy(AbstractBizModelBean::getBizModelDomainId));
                // Domains are emitted in the cache's collection order. A business model whose
                // domain id matches no domain here is never added to the output.
                for (BizModelDomainBean biz : EpbsModelCacheHelper.get(modelId).getBizModelDomainCollection()) {

                    // getOrDefault gives a domain without business models an empty "bizModels"
                    // list, not a missing key.
                    List<Map<String, Object>> bizModelList = domainId2BizModels
                            .getOrDefault(biz.getId(), new ArrayList<>())
                            .stream()
                            .map(bean -> {
                                Map<String, Object> bizModelMap = new HashMap<>(5);
                                bizModelMap.put("id", String.valueOf(bean.getId()));
                                bizModelMap.put("number", bean.getNumber());
                                bizModelMap.put("name", bean.getNameString());
                                // The type is sent as the enum's getValue, and isExtMulti as the
                                // bean's boolean.
                                bizModelMap.put("type", bean.getBizModelType().getValue());
                                bizModelMap.put("isExtMulti", bean.isExtMulti());
                                return bizModelMap;
                            }).collect(Collectors.toList());

                    Map<String, Object> domainMap = new HashMap<>(4);
                    domainMap.put("id", String.valueOf(biz.getId()));
                    domainMap.put("number", biz.getNumber());
                    domainMap.put("name", biz.getNameString());
                    domainMap.put("bizModels", bizModelList);
                    domainList.add(domainMap);
                }

                item.put("domains", domainList);
                result.add(item);
            }
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public CustomApiResult<List<Map<String, Object>>> listDims(Map<String, Object> param) {
        try {
            // A key that is present but mapped to null counts as missing, the same as an absent
            // key.
            if (param == null || param.get("modelId") == null || param.get("bizModelId") == null) {
                return CustomApiResult.fail("400", String.format(ResManager.loadKDString("%1$s 和 %2$s 为必填项", "ModelControllerMsServiceImpl_1", "epm-emr-mservice"),
                        "modelId", "bizModelId"));
            }
            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long bizModelId = LongUtil.toLong(param.get("bizModelId"));
            // The business model is fetched from the cache before the permission check, so a
            // denied caller still causes this cache lookup before getting "403".
            BizModelBean bizModel = EmrModelCacheHelper.get(modelId).getBizModelById(bizModelId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }

            Collection<IBizModelDim> dims = bizModel.getBizModelDimCollection();
            List<Map<String, Object>> result = new ArrayList<>(dims.size());
            for (IBizModelDim dim : dims) {
                // Boolean.TRUE.equals treats a null isMetric as non-metric. Such dimensions appear
                // here and are skipped by listMetrics, so the two lists never overlap.
                if (Boolean.TRUE.equals(dim.isMetric())) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", dim.getId());
                item.put("number", dim.getNumber());
                item.put("name", dim.getNameString());
                item.put("dimensionId", dim.getDimensionId());
                // dimType is null-safe, and the key is still written with a null value. The
                // LinkedHashMap keeps keys in insertion order.
                item.put("dimType", dim.getDimType() != null ? dim.getDimType().getValue() : null);
                // The dimension's own view ids are resolved against the model cache into the
                // "views" list.
                item.put("views", MsServiceControllerHelper.buildViewList(EmrModelCacheHelper.get(modelId), dim.getViewIds()));
                result.add(item);
            }
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    public CustomApiResult<List<Map<String, Object>>> listDomainDims(Map<String, Object> param) {
        try {
            // Unlike listDims, this message is loaded as a fixed string with no placeholders to
            // format.
            if (param == null || param.get("modelId") == null || param.get("domainId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString("modelId 和 domainId 为必填项",
                        "ModelControllerMsServiceImpl_2", "epm-emr-mservice"));
            }
            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long domainId = LongUtil.toLong(param.get("domainId"));
            // The model cache is loaded before the permission check. The same cache instance then
            // serves the domain, dimension and view lookups below.
            EmrModelCache modelCache = EmrModelCacheHelper.get(modelId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }
            BizModelDomainBean domain = modelCache.getBizModelDomainById(domainId);
            List<Map<String, Object>> result = new ArrayList<>();
            // Each key of the domain's dimension-view map is a dimension id and each value is the
            // view ids passed to buildViewList. The output order follows that map's iteration
            // order.
            domain.getDimViewMap().forEach((dimension, v) -> {
                DimensionBean dim = modelCache.getDimensionById(dimension);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", dim.getId());
                item.put("number", dim.getNumber());
                item.put("name", dim.getNameString());
                item.put("views", MsServiceControllerHelper.buildViewList(modelCache, v));
                result.add(item);

            });
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * Returns the complement of listDims: only dimensions whose isMetric is exactly Boolean.TRUE,
     * and each item carries only id, number and name.
     */
    public CustomApiResult<List<Map<String, Object>>> listMetrics(Map<String, Object> param) {
        try {
            if (param == null || param.get("modelId") == null || param.get("bizModelId") == null) {
                return CustomApiResult.fail("400", String.format(ResManager.loadKDString("%1$s 和 %2$s 为必填项", "ModelControllerMsServiceImpl_1", "epm-emr-mservice"),
                        "modelId", "bizModelId"));
            }
            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long bizModelId = LongUtil.toLong(param.get("bizModelId"));
            BizModelBean bizModel = EmrModelCacheHelper.get(modelId).getBizModelById(bizModelId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }

            Collection<IBizModelDim> dims = bizModel.getBizModelDimCollection();
            List<Map<String, Object>> result = new ArrayList<>(dims.size());
            for (IBizModelDim dim : dims) {
                if (!Boolean.TRUE.equals(dim.isMetric())) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", dim.getId());
                item.put("number", dim.getNumber());
                item.put("name", dim.getNameString());
                result.add(item);
            }
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    // ==================== 维度成员查询（树状懒加载） ====================

    public CustomApiResult<Map<String, Object>> getDimMemberRoot(Map<String, Object> param) {
        // First step of lazy tree loading. It returns the view's root with its direct children,
        // and those children have no "children" key; the client then expands nodes through
        // getDimMemberChildren.
        try {
            if (param == null || param.get("modelId") == null
                    || param.get("dimensionId") == null || param.get("viewId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString(
                        "modelId、dimensionId 和 viewId 为必填项", "ModelControllerMsServiceImpl_3", "epm-emr-mservice"));
            }

            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long dimensionId = LongUtil.toLong(param.get("dimensionId"));
            Long viewId = LongUtil.toLong(param.get("viewId"));

            // The member cache is keyed by model and dimension. viewId only selects which root is
            // read from it.
            EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }
            MemberBean root = memberCache.getRootMember(viewId);
            // A view with no root gives "404" with the viewId in the message, not an empty
            // success.
            if (root == null) {
                return CustomApiResult.fail("404", String.format(ResManager.loadKDString(
                        "维度根节点不存在，viewId=%1$s", "ModelControllerMsServiceImpl_9", "epm-emr-mservice"), viewId));
            }

            Map<String, Object> rootNode = buildMemberNode(root, true);
            return CustomApiResult.success(rootNode);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    public CustomApiResult<List<Map<String, Object>>> getDimMemberChildren(Map<String, Object> param) {
        // Expands one node for lazy loading. The member is found by id in the dimension's cache
        // alone, and no viewId is needed.
        try {
            if (param == null || param.get("modelId") == null
                    || param.get("dimensionId") == null || param.get("memberId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString(
                        "modelId、dimensionId 和 memberId 为必填项", "ModelControllerMsServiceImpl_4", "epm-emr-mservice"));
            }

            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long dimensionId = LongUtil.toLong(param.get("dimensionId"));
            Long memberId = LongUtil.toLong(param.get("memberId"));

            EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }
            MemberBean parent = memberCache.getMember(memberId);
            if (parent == null) {
                return CustomApiResult.fail("404", String.format(ResManager.loadKDString(
                        "成员节点不存在，memberId=%1$s", "ModelControllerMsServiceImpl_10", "epm-emr-mservice"), memberId));
            }

            // Children come from parent.getChildren(), each built without a "children" key. A leaf
            // therefore returns a successful empty list.
            List<MemberBean> children = parent.getChildren();
            List<Map<String, Object>> result = new ArrayList<>(children.size());
            for (MemberBean child : children) {
                result.add(buildMemberNode(child, false));
            }
            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    // ==================== 维度成员查询 ====================

    public CustomApiResult<Map<String, Object>> getDimMemberTree(Map<String, Object> param) {
        // Returns the entire subtree under the view's root in one response, as deep as the member
        // tree goes.
        try {
            if (param == null || param.get("modelId") == null
                    || param.get("dimensionId") == null || param.get("viewId") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString(
                        "modelId、dimensionId 和 viewId 为必填项", "ModelControllerMsServiceImpl_3", "epm-emr-mservice"));
            }

            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long dimensionId = LongUtil.toLong(param.get("dimensionId"));
            Long viewId = LongUtil.toLong(param.get("viewId"));

            EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }
            MemberBean root = memberCache.getRootMember(viewId);
            if (root == null) {
                return CustomApiResult.fail("404", String.format(ResManager.loadKDString(
                        "维度根节点不存在，viewId=%1$s", "ModelControllerMsServiceImpl_9", "epm-emr-mservice"), viewId));
            }

            Map<String, Object> rootNode = buildMemberNodeRecursive(root);
            return CustomApiResult.success(rootNode);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    public CustomApiResult<List<Map<String, Object>>> searchDimMembers(Map<String, Object> param) {
        try {
            if (param == null || param.get("modelId") == null
                    || param.get("dimensionId") == null || param.get("viewId") == null
                    || param.get("keyword") == null) {
                return CustomApiResult.fail("400", ResManager.loadKDString(
                        "modelId、dimensionId、viewId 和 keyword 为必填项", "ModelControllerMsServiceImpl_7", "epm-emr-mservice"));
            }

            Long modelId = LongUtil.toLong(param.get("modelId"));
            Long dimensionId = LongUtil.toLong(param.get("dimensionId"));
            Long viewId = LongUtil.toLong(param.get("viewId"));
            // The keyword is trimmed first, so a whitespace-only value such as "  " becomes empty
            // and is rejected with "400".
            String keyword = param.get("keyword").toString().trim();
            if (keyword.isEmpty()) {
                return CustomApiResult.fail("400", ResManager.loadKDString(
                        "keyword 不能为空", "ModelControllerMsServiceImpl_8", "epm-emr-mservice"));
            }
            // A missing topN reaches NumberUtil.toInt as the string "null", with 10 as the
            // default. Zero or negative values are reset to 10, so topN=-3 allows at most 10
            // matches.
            int topN = NumberUtil.toInt(String.valueOf(param.get("topN")), 10);
            if (topN <= 0) {
                topN = 10;
            }

            EpbsMemberCache memberCache = EmrMemberCacheHelper.get(modelId, dimensionId);
            if (!hasModelPerm(modelId)) {
                return CustomApiResult.fail("403", ModelPermHelper.getNoModelPermMsg());
            }
            List<MemberBean> allMembers = memberCache.getMembers(viewId);
            // A view with no members returns success with an empty list instead of "404".
            if (allMembers.isEmpty()) {
                return CustomApiResult.success(new ArrayList<>());
            }

            // 在内存中按关键字过滤（编码或名称包含关键字，不区分大小写）
            String lowerKeyword = keyword.toLowerCase();
            List<Map<String, Object>> result = new ArrayList<>();
            for (MemberBean member : allMembers) {
                // The size check at the top of the loop stops the scan as soon as topN matches are
                // collected. With topN 10 and 50 matching members, the first 10 in cache order are
                // returned, with no ranking.
                if (result.size() >= topN) {
                    break;
                }
                String number = member.getNumber();
                // The null check below applies to the string produced by toString, not to the
                // getName result itself.
                String name = member.getName().toString();
                // Matching is a case-insensitive substring test on number or name; for example,
                // keyword "Cash" matches number "cash01" or a name such as "Petty cash".
                if ((number != null && number.toLowerCase().contains(lowerKeyword))
                        || (name != null && name.toLowerCase().contains(lowerKeyword))) {
                    // Search hits are built without children, the same shape as
                    // getDimMemberChildren items.
                    result.add(buildMemberNode(member, false));
                }
            }

            return CustomApiResult.success(result);
        } catch (Throwable e) {
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    // ==================== 私有方法 ====================

    /**
     * 与 listModels 同一范围：有体系权限或规则权限的模型
     */
    private boolean hasModelPerm(Long modelId) {
        // The model-permission check runs first. The rule-permission set is fetched for every call
        // that reaches the second operand, and membership is tested with contains.
        return ModelPermHelper.hasModelPerm(AppTypeEnum.EMR, modelId)
                || ModelPermHelper.getModelPermByUser(AppTypeEnum.EMR, "emr_rule_list", "47150e89000000ac").contains(modelId);
    }

    /**
     * 构建单个成员节点信息
     *
     * @param member       成员Bean对象
     * @param withChildren 是否加载直接子节点
     * @return 成员节点Map
     */
    private Map<String, Object> buildMemberNode(MemberBean member, boolean withChildren) {
        // The key order is fixed by the LinkedHashMap. With withChildren true, one level of
        // children is added, each built with false, so nesting is at most one level deep. With
        // false, the "children" key is left out entirely.
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", member.getId());
        node.put("number", member.getNumber());
        node.put("name", member.getName().toString());
        node.put("level", member.getLevel());
        node.put("isLeaf", member.isLeaf());
        if (withChildren) {
            List<MemberBean> childBeans = member.getChildren();
            List<Map<String, Object>> children = new ArrayList<>(childBeans.size());
            for (MemberBean child : childBeans) {
                children.add(buildMemberNode(child, false));
            }
            node.put("children", children);
        }
        return node;
    }

    /**
     * 递归构建树状结构节点
     *
     * <pre>
     *   递归加载所有子孙节点，返回完整树形结构
     *   children 字段始终非空（叶子节点为空数组）
     * </pre>
     *
     * @param member 成员Bean对象
     * @return 成员节点Map（包含递归children）
     */
    private Map<String, Object> buildMemberNodeRecursive(MemberBean member) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", member.getId());
        node.put("number", member.getNumber());
        node.put("name", member.getName().toString());
        node.put("level", member.getLevel());
        node.put("isLeaf", member.isLeaf());

        // "children" is always written, even for leaves, which get an empty list. Each child
        // recurses in turn, so the call depth equals the tree depth.
        List<Map<String, Object>> children = new ArrayList<>(member.getChildren().size());
        for (MemberBean child : member.getChildren()) {
            children.add(buildMemberNodeRecursive(child));
        }
        node.put("children", children);
        return node;
    }

}
