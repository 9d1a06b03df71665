/*
 * Tests share-rule execution, currency conversion, route members, rule-parameter checks, rule and
 * task runs and the rule controller, all against the CUBE_PL rows kept by the test store. amounts
 * reads one slice of CUBE_PL back as an Entity/Account to amount map, and content takes the rule
 * logic of the first stored share rule. Several tests compare this map after a write to see what
 * the write changed.
 */
package kd.epm.emr.mservice.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.orm.MemoryStore;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.emr.TestData;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.business.rules.ruletask.models.RuleTaskExecuteRequestParam;
import kd.epm.emr.mservice.impl.EmrBizCommonMsServiceImpl;
import kd.epm.emr.mservice.rules.sharerule.RuleControllerMsServiceImpl;
import kd.epm.emr.servicehelper.ServiceFactory;
import kd.epm.epbs.business.rules.core.BizRuleExecParam;
import kd.epm.epbs.business.rules.support.vo.RuleExecuteRequestParam;

class RuleJobsTest {

    /**
     * Has no closing brace on purpose: ARGS appends Currency and closes it, while the conversion
     * test closes it without Currency.
     */
    private static final String SLICE = "{\"Scenario\":\"Actual\",\"Year\":\"FY2025\",\"Period\":\"M03\"";
    private static final String ARGS = SLICE + ",\"Currency\":\"CNY\"}";
    private final EmrBizCommonMsServiceImpl common = (EmrBizCommonMsServiceImpl) ServiceFactory.getService("EmrBizCommonMsService");
    private final RuleControllerMsServiceImpl controller = (RuleControllerMsServiceImpl) ServiceFactory.getService("RuleControllerMsServiceImpl");
    private final RuleExecuteMsServiceImpl execute = (RuleExecuteMsServiceImpl) ServiceFactory.getService("RuleExecuteMsServiceImpl");

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    private static Map<String, Object> map(String json) {
        return JSON.parseObject(json);
    }

    /** Entity/Account -> amount of the Actual FY2025 M03 rows in that currency. */
    private static Map<String, String> amounts(String currency) {
        // Map equality ignores order; the TreeMap only keeps a failing map's printout sorted.
        Map<String, String> amounts = new TreeMap<>();
        OlapDataQueryHelper.queryRows("CUBE_PL", Map.of("Scenario", List.of("Actual"), "Year", List.of("FY2025"), "Period", List.of("M03"),
                "Currency", List.of(currency))).forEach(row -> amounts.put(row.getString("Entity") + "/" + row.getString("Account"),
                row.getBigDecimal("amount").stripTrailingZeros().toPlainString()));
        return amounts;
    }

    private static String content() {
        // Reads the first logic of the first stored share rule; it throws if the store holds no
        // rule or the rule has no logic.
        return MemoryStore.rows("emr_sharerule").get(0).getDynamicObjectCollection("logics").get(0).getString("content");
    }

    @Test
    void shareSplitsSourceByFactorAndReplacesItsRows() {
        // Runs the share twice and expects two rows for rule 701 each time.
        for (int run = 0; run < 2; run++) {
            assertEquals(2, common.share(1, 701, content(), map(ARGS)).getData().get(701L).size());
        }
        // After two runs SubA/Revenue and SubB/Revenue hold 60 and 30 and there is no HQ/Revenue
        // entry; had the second run added to the first, these would be doubled.
        assertEquals(Map.of("HQ/Cost", "90", "SubA/Revenue", "60", "SubB/Revenue", "30", "SubA/Cost", "60", "SubB/Cost", "30"), amounts("CNY"));
        // Malformed logic content fails.
        assertFalse(common.share(1, 701, "{bad", map(ARGS)).isSuccess());
        // A logic pointing at a nonexistent account still returns a message, which must contain 0.
        assertTrue(common.share(1, 701, content().replace("Revenue", "Nope"), map(ARGS)).getMessage().contains("0"));
    }

    @Test
    void pcCalcConvertsEveryOrgOfTheSlice() {
        // At rate 0.5 the expected USD amounts 45, 30 and 15 are half of 90, 60 and 30.
        String logic = "{\"bizModelId\":41,\"sourceCurrency\":\"CNY\",\"targetCurrency\":\"USD\",\"rate\":0.5}";
        assertTrue(common.pcCalc(1, 1, logic, map(SLICE + "}")).isSuccess());
        assertEquals(Map.of("HQ/Cost", "45", "SubA/Revenue", "30", "SubB/Revenue", "15"), amounts("USD"));
        // Empty logic is refused with its own message before the empty arguments play any part.
        assertEquals("折算规则未提交可执行的内容，请检查配置", common.pcCalc(1, 1, "", map("{}")).getMessage());
    }

    @Test
    void routeMemberAndRuleParamCheck() {
        // A known member number comes back unchanged; with the unknown number X the result is HQ
        // when 1102 is passed and empty when 0 is passed.
        assertEquals("SubB", common.getRouteDimensionMember(1, 31, 11, 0, 0, 0, 11, 1102, "SubB").getData());
        assertEquals("HQ", common.getRouteDimensionMember(1, 31, 11, 0, 0, 0, 11, 1102, "X").getData());
        assertEquals("", common.getRouteDimensionMember(1, 31, 11, 0, 0, 0, 11, 0, "X").getData());
        BizRuleExecParam param = new BizRuleExecParam();
        // The middle argument is an optional member id, so both a known id and null are accepted.
        param.addCommonParamPair("Scenario", 1302L, "Actual");
        param.addCommonParamPair("Currency", null, "USD");
        assertTrue(common.checkRuleParam(1, 31, param.getCommonParam()).getData());
        param.addCommonParamPair("Year", null, "FY1999");
        param.addCommonParamPair("Foo", null, "X");
        // Every failing pair is listed, in the order it was added, so the unknown dimension Foo is
        // reported together with the unknown year.
        assertEquals("规则参数不是业务域的维度成员：Year=FY1999, Foo=X", common.checkRuleParam(1, 31, param.getCommonParam()).getMessage());
    }

    @Test
    void executesRequestedRulesAndTaskWithLog() {
        RuleExecuteRequestParam request = new RuleExecuteRequestParam();
        request.setRuleIds(List.of(702L));
        BizRuleExecParam execParam = new BizRuleExecParam();
        // Each ARGS entry becomes a common parameter without a member id; the values are strings,
        // so the cast holds.
        map(ARGS).forEach((dim, member) -> execParam.addCommonParamPair(dim, null, (String) member));
        // The result maps each requested rule id to its outcome.
        assertEquals(Map.of(702L, "success"), execute.executeBizRules(List.of(request), execParam));
        RuleTaskExecuteRequestParam task = new RuleTaskExecuteRequestParam();
        task.setRuleTaskId(703);
        task.setRuleTaskLogId(9001);
        // Task 703 runs rule 701 and then 702, and its data joins their outcomes in that order.
        assertEquals("701: 2 rows; 702: success", execute.executeRuleTask(task, execParam).getData());
        // The run records success in a task-log row.
        assertTrue(MemoryStore.rows("emr_ruletasklog").get(0).getBoolean("success"));
        assertEquals("30", amounts("CNY").get("SubB/Cost"));
        task.setRuleTaskId(0);
        // Task id 0 fails.
        assertFalse(execute.executeRuleTask(task, execParam).isSuccess());
    }

    @Test
    void controllerSavesFindsDebugsAndRefuses() {
        // saveRule returns the new id as text, and getRule reads the rule back by it.
        String id = controller.saveRule(map("{\"number\":\"SR02\",\"name\":\"费用分摊\",\"modelId\":\"1\",\"logics\":[{\"content\":\"{}\"}]}")).getData();
        assertEquals("SR02", controller.getRule(id).getData().getNumber());
        // Saving under model 2 and reading the unknown id 9 both give 500.
        assertEquals("500", controller.saveRule(map("{\"number\":\"SR03\",\"modelId\":\"2\"}")).getErrorCode());
        assertEquals("500", controller.getRule("9").getErrorCode());
        Map<String, Object> found = controller.searchRules(map("{\"modelId\":1,\"keyword\":\"分摊\",\"pageSize\":1}")).getData();
        // total counts every match, while pageSize 1 limits the list to one entry.
        assertEquals(2, found.get("total"));
        assertEquals(1, ((List<?>) found.get("list")).size());
        controller.submitRule("701");
        // After submitRule the rule's status is B.
        assertEquals("B", controller.getRule("701").getData().getStatus());
        Map<String, Object> debug = controller.debugRule(map("{\"logicId\":7011,\"args\":" + ARGS + "}")).getData();
        assertEquals(2, ((List<?>) debug.get("rows")).size());
        // The debug returns its 2 rows, yet this slice still has 3 entries, fewer than the 5 left
        // by a real share.
        assertEquals(3, amounts("CNY").size());
        assertEquals(71L, controller.listAvailableFactors(map("{\"modelId\":1,\"domainId\":31,\"targetBizModelId\":41}")).getData().get(0).get("id"));
        // An unknown domain gives an empty list, not an error.
        assertTrue(controller.listAvailableFactors(map("{\"modelId\":1,\"domainId\":99}")).getData().isEmpty());
        assertEquals("RT01", controller.listTaskByRuleId("701").getData().get(0).getNumber());
        assertTrue(controller.executeRuleTask(map("{\"taskId\":703,\"args\":" + ARGS + "}")).getData());
        // With share type "1" the references come back as one factor followed by two origins.
        assertEquals("[factor, origin, origin]", controller.autoRef(map("{\"modelId\":1,\"targetBizModelId\":42,\"originBizModelId\":42,"
                + "\"factorShareType\":\"1\",\"factorIsGroupDimFieldIds\":[411]}")).getData().stream().map(r -> r.getRefType()).toList().toString());
        assertEquals("MR01", controller.listMappingRelations(map("{\"bizModelId\":41,\"fieldId\":411}")).getData().get(0).get("number"));
        Map<String, Object> empty = map("{}");
        // Each of these calls is refused with 400; the second autoRef sets modelId and target yet
        // uses share type "0".
        List<CustomApiResult<?>> refused = List.of(controller.listAvailableFactors(empty), controller.searchRules(empty), controller.submitRule(""),
                controller.debugRule(empty), controller.listTaskByRuleId(""), controller.executeRuleTask(empty), controller.autoRef(empty),
                controller.autoRef(map("{\"modelId\":1,\"targetBizModelId\":41,\"factorShareType\":\"0\"}")), controller.listMappingRelations(empty));
        refused.forEach(result -> assertEquals("400", result.getErrorCode()));
    }
}
