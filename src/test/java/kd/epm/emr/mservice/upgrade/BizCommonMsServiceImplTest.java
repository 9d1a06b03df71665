/*
 * Tests BizCommonMsServiceImpl and DataModelService: dimension listing per model kind, reading and
 * clearing CUBE_PL rows, forwarding a DI task through DispatchServiceHelper and creating a union
 * data model. queryDims takes a model show number and a business model number and reports failures
 * as result codes. The union-model test checks the model cache before and after creation, so the
 * cache reflects a new model as soon as it is created.
 */
package kd.epm.emr.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.emr.TestData;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.common.model.cache.EmrModelCacheHelper;
import kd.epm.emr.model.DataModelService;
import kd.epm.emr.servicehelper.ServiceFactory;
import kd.epm.epbs.business.mservice.bean.CleanDataContext;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.business.openapi.DimQueryParamApi;
import kd.epm.epbs.common.util.EpbsOperationResult;

class BizCommonMsServiceImplTest {

    private final BizCommonMsServiceImpl service = (BizCommonMsServiceImpl) ServiceFactory.getService("EpbsBizCommonMsService");

    @BeforeEach
    void load() {
        TestData.load();
    }

    private static DimQueryParamApi dimQuery(String model, String bizModel) {
        DimQueryParamApi param = new DimQueryParamApi();
        param.setModelShowNumber(model);
        param.setBizModelNumber(bizModel);
        return param;
    }

    @Test
    void queryDimsPerModelKindAndPermission() {
        // For the multidimensional cube the first entry is dimension 11 with its member entity,
        // and the seventh entry, after the six dimensions, is a metric.
        List<Map<String, Object>> multi = service.queryDims(dimQuery("M001", "CUBE_PL")).getData();
        assertEquals(11L, multi.get(0).get("id"));
        assertEquals("emr_member", multi.get(0).get("membermodel"));
        assertEquals("metric", multi.get(6).get("mdDimType"));
        List<Map<String, Object>> relation = service.queryDims(dimQuery("M001", "REL_SALES")).getData();
        // the disabled field "remark" is left out; a relation model's id is the field id
        assertEquals(Arrays.asList(421L, 422L, 423L), relation.stream().map(m -> m.get("id")).collect(Collectors.toList()));
        // The third entry, qty in field order, reports its data type as number.
        assertEquals("number", relation.get(2).get("dataType"));
        // Model M002 and the unknown model M999 give different codes, 004 and 001.
        assertEquals("004", service.queryDims(dimQuery("M002", "X")).getCode());
        assertEquals("001", service.queryDims(dimQuery("M999", "X")).getCode());
    }

    @Test
    void queryAndClearCubeRows() {
        QueryOlapDataParam query = new QueryOlapDataParam();
        query.setFilter(Map.of("Entity", List.of("SubA"), "Period", List.of("M01")));
        query.setFields(Arrays.asList("Account", "amount"));
        // The explicit type witness is needed because the generic result type cannot be inferred
        // through the chained getData call.
        List<Map<String, Object>> rows = service.<List<Map<String, Object>>>queryOlapDatas("CUBE_PL", query).getData();
        assertEquals(4, rows.size());
        // Each returned row holds only the two requested fields.
        assertEquals(2, rows.get(0).size());
        CleanDataContext clear = new CleanDataContext();
        clear.setCubeNum("CUBE_PL");
        Map<String, List<String>> filter = new HashMap<>();
        filter.put("Entity", Arrays.asList("SubA"));
        filter.put("Scenario", Arrays.asList("Budget"));
        filter.put("Period", Arrays.asList("M01"));
        clear.setFilter(filter);
        // Clearing needs every filter to match, so only the Budget row of SubA in M01 is removed
        // and the count 1 comes back.
        assertEquals(1, service.<Integer>clearModelData(clear).getData());
        // SubA's M01 rows drop from 4 to 3, while SubB's rows are left alone.
        assertEquals(3, OlapDataQueryHelper.queryRows("CUBE_PL", query.getFilter()).size());
        assertEquals(2, OlapDataQueryHelper.queryRows("CUBE_PL", Map.of("Entity", List.of("SubB"), "Period", List.of("M01"))).size());
    }

    @Test
    void submitDITaskReachesTheDispatch() {
        // A singleton map lets the later assertSame prove that the very same object reached the
        // dispatch.
        Map<String, Object> params = Collections.singletonMap("taskId", 7);
        service.submitDITask(params);
        // The test reads each recorded call as an array holding the service name at index 1, the
        // method at 2 and the argument array at 3.
        List<Object[]> calls = DispatchServiceHelper.undeployedCalls();
        Object[] last = calls.get(calls.size() - 1);
        assertEquals("EtlTaskMsService.submitDITask", last[1] + "." + last[2]);
        assertSame(params, ((Object[]) last[3])[0]);
    }

    @Test
    void createUnionDataModel() {
        DataModelService dataModels = (DataModelService) ServiceFactory.getService("DataModelServiceImpl");
        Map<String, Object> param = new HashMap<>();
        param.put("modelId", 1L);
        param.put("number", "UNION1");
        param.put("name", new LocaleString("联合模型"));
        param.put("businessDomainId", 31L);
        param.put("dmCatalogId", 5L);
        // The unionModelId check comes first, even though every other field is already set.
        assertEquals("param's unionModelId is null.", dataModels.createUnionDataModel(param).getMessage());
        param.put("unionModelId", 41L);
        // Checked before creating, so the later lookup proves that this call added the model.
        assertNull(EmrModelCacheHelper.get(1L).getBizModelByNum("UNION1"));
        EpbsOperationResult created = dataModels.createUnionDataModel(param);
        // The result data is the new model's id, and the cache returns it at once.
        assertEquals(created.getData(), EmrModelCacheHelper.get(1L).getBizModelByNum("UNION1").getId());
        // Creating the same number again fails.
        assertFalse(dataModels.createUnionDataModel(param).isSuccess());
        param.put("number", "UNION2");
        param.put("name", new LocaleString(String.join("", Collections.nCopies(256, "x"))));
        // A 256-character name is refused, and the failed attempt leaves UNION1 in the cache.
        assertEquals("名称超过长度限制。", dataModels.createUnionDataModel(param).getMessage());
        assertNotNull(EmrModelCacheHelper.get(1L).getBizModelByNum("UNION1"));
    }
}
