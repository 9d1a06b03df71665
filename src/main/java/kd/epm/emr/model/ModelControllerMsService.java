/*
 * Service contract for listing models and, from a parameter map, their dimensions, domain
 * dimensions and metrics. It also browses dimension members from the root, by children, as a whole
 * tree or by search. Every result is wrapped in a CustomApiResult.
 */
package kd.epm.emr.model;

import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.result.CustomApiResult;

/**
 * 多维模型对象服务
 */
public interface ModelControllerMsService {

    CustomApiResult<List<Map<String, Object>>> listModels();

    CustomApiResult<List<Map<String, Object>>> listDims(Map<String, Object> param);

    CustomApiResult<List<Map<String, Object>>> listDomainDims(Map<String, Object> param);

    CustomApiResult<List<Map<String, Object>>> listMetrics(Map<String, Object> param);

    CustomApiResult<Map<String, Object>> getDimMemberRoot(Map<String, Object> param);

    CustomApiResult<List<Map<String, Object>>> getDimMemberChildren(Map<String, Object> param);

    CustomApiResult<Map<String, Object>> getDimMemberTree(Map<String, Object> param);

    CustomApiResult<List<Map<String, Object>>> searchDimMembers(Map<String, Object> param);
}
