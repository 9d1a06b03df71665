/*
 * Runs the consolidation, calculation, conversion and adjustment-delete services on freshly loaded
 * data. The tests check what these services write to the CUBE_PL cube and that running a job a
 * second time changes nothing more. Conditions and the execute context are built as objects and
 * passed in byte-serialized form. runTwice snapshots the rows outside a slice, runs the job,
 * snapshots the slice, runs the job again and compares both snapshots. rows reads the cube, drops
 * each row's id, and splits the rows by whether every slice key matches.
 */
package kd.epm.emr.mservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.MemoryStore;
import kd.epm.emr.TestData;
import kd.epm.emr.business.allinone.model.ExecuteContext;
import kd.epm.emr.business.allinone.model.condition.CalculateMergeCondition;
import kd.epm.emr.business.allinone.model.condition.ConvertMergeCondition;
import kd.epm.emr.business.allinone.model.condition.MergeCondition;
import kd.epm.emr.business.olap.query.OlapDataQueryHelper;
import kd.epm.emr.servicehelper.ServiceFactory;
import kd.epm.epbs.common.util.ObjectSerialUtil;

class ConsolidationJobsTest {

    /**
     * Fixed members for the calculation conditions; M02 and M03 narrow them to one period, and
     * M02_USD adds the target currency.
     */
    private static final Map<String, String> BUDGET_FY2025 = Map.of("Scenario", "Budget", "Year", "FY2025");
    private static final Map<String, String> M02 = Map.of("Scenario", "Budget", "Year", "FY2025", "Period", "M02");
    private static final Map<String, String> M03 = Map.of("Scenario", "Budget", "Year", "FY2025", "Period", "M03");
    private static final Map<String, String> M02_USD = Map.of("Scenario", "Budget", "Year", "FY2025", "Period", "M02", "Currency", "USD");

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    @Test
    void leafCarriesItsRowsAndParentSumsItsChildren() {
        // The same content is serialized once as a plain merge condition and once as a calculation
        // condition, one for each service, copying period M02 to M03.
        String csl = condition(new MergeCondition(), BUDGET_FY2025, "Period", "M02", "M03");
        String calc = condition(new CalculateMergeCondition(), BUDGET_FY2025, "Period", "M02", "M03");
        CslServiceImpl cslService = (CslServiceImpl) ServiceFactory.getService("CslServiceImpl");
        McCalculateMsServiceImpl mcService = (McCalculateMsServiceImpl) ServiceFactory.getService("McCalculateMsServiceImpl");
        // Each job takes an org member id and reuses the serialized context and condition.
        List<Consumer<String>> jobs = List.of(org -> cslService.cslCalculate(context(), csl, org),
                org -> mcService.mcCalculate(context(), calc, org));
        for (Consumer<String> job : jobs) {
            // Reloads inside the loop so the second service starts from the original data, not
            // from the first service's output.
            TestData.load();
            // 1102 runs last, after 1103 and 1104, so its result can draw on theirs.
            runTwice(M03, () -> List.of("1103", "1104", "1102").forEach(job));
            // SubA's M02 rows are carried to M03 unchanged: Revenue 10 and Cost 4.
            assertEquals(Map.of("Revenue", "10", "Cost", "4"), amounts("SubA", M03));
            // Example: SubA's Revenue 10 plus SubB's 20 (the 2.8 in the convert test divided by
            // 0.14) gives 30; SubB has no Cost row, so Cost stays at SubA's 4.
            assertEquals(Map.of("Revenue", "30", "Cost", "4"), amounts("HQ", M03));
        }
    }

    @Test
    void convertWritesTargetCurrencyAtRate() {
        ConvertMergeCondition condition = new ConvertMergeCondition();
        // Each amount is multiplied by the rate: Revenue 10 becomes 1.4 and Cost 4 becomes 0.56.
        condition.setRate(new BigDecimal("0.14"));
        // Converts along Currency from CNY to USD inside the Budget FY2025 M02 slice.
        String convert = condition(condition, M02, "Currency", "CNY", "USD");
        ConvertServiceImpl convertService = (ConvertServiceImpl) ServiceFactory.getService("ConvertServiceImpl");
        // The slice includes Currency USD, so runTwice compares only the target-currency rows.
        runTwice(M02_USD, () -> convertService.convert(context(), convert, "1103"));
        assertEquals(Map.of("Revenue", "1.4", "Cost", "0.56"), amounts("SubA", M02_USD));
        McConvertMsServiceImpl mcService = (McConvertMsServiceImpl) ServiceFactory.getService("McConvertMsServiceImpl");
        // SubB converts Revenue 20 to 2.8 and, having no Cost row, writes nothing else.
        runTwice(M02_USD, () -> mcService.mcConvert(context(), convert, "1104"));
        assertEquals(Map.of("Revenue", "2.8"), amounts("SubB", M02_USD));
    }

    @Test
    void adjustDeleteRemovesOnlyAskedAdjustmentsOfTheContext() {
        // The context ids for model, business model, scenario, year and period, plus four
        // adjustment ids to delete.
        Map<String, Object> param = Map.of("model", 1L, "bizmodel", 41L, "scenario", 1303L, "year", 1402L, "period", 1503L,
                "adjustIds", List.of(3001L, 3002L, 3003L, 9999L));
        // The returned JSON carries the same three fields as AdjustOperationRecordLog:
        // operationType, successIds and failReasons.
        JSONObject log = JSON.parseObject(((AdjustDeleteServiceImpl) ServiceFactory.getService("AdjustDeleteServiceImpl")).execute(param));
        assertEquals("DELETEOPERATION", log.getString("operationType"));
        assertEquals(List.of(3001L, 3002L), log.getJSONArray("successIds").toJavaList(Long.class));
        // 3003 exists but belongs to another context, and 9999 does not exist; each failure has
        // its own reason, keyed by the id as a string.
        assertEquals(Map.of("3003", "不属于当前体系、情景、财年、期间", "9999", "调整单不存在"), log.getJSONObject("failReasons"));
        // Only 3001 and 3002 are gone; 3003 and 3004, which was never asked for, stay in the
        // table.
        assertEquals(List.of(3003L, 3004L), MemoryStore.rows("emr_dataadjustment").stream().map(row -> row.getLong("id")).collect(Collectors.toList()));
    }

    private static String context() {
        // Model 1, business model 41 and subject dimension 11 are shared by every job in these
        // tests.
        ExecuteContext ctx = new ExecuteContext();
        ctx.setModelId(1);
        ctx.setBizModelId(41);
        ctx.setSubjectDimId(11);
        return ObjectSerialUtil.toByteSerialized(ctx);
    }

    private static String condition(MergeCondition condition, Map<String, String> fixMembers, String field, String source, String target) {
        // Fixed members pin the slice, and field names the dimension that data moves along, from
        // the source member to the target member.
        condition.setFixMembers(fixMembers);
        condition.setField(field);
        condition.setSourceMember(source);
        condition.setTargetMember(target);
        return ObjectSerialUtil.toByteSerialized(condition);
    }

    /** Runs the job twice: the second run gives the same rows in the slice; rows outside it stay. */
    private static void runTwice(Map<String, String> slice, Runnable job) {
        // Rows outside the slice are captured before any run, so the final check catches writes
        // that leak outside it.
        List<Map<String, Object>> outside = rows(slice, false);
        job.run();
        List<Map<String, Object>> written = rows(slice, true);
        job.run();
        // The second run must leave the slice exactly as the first run left it, so a job that
        // appends instead of replacing fails here.
        assertEquals(written, rows(slice, true));
        assertEquals(outside, rows(slice, false));
    }

    /**
     * A row is inside when every slice key equals the row's value, and inside false returns the
     * complement; for example, a Period M02 row is outside the M03 slice.
     */
    private static List<Map<String, Object>> rows(Map<String, String> slice, boolean inside) {
        // An empty filter map reads every CUBE_PL row.
        return OlapDataQueryHelper.queryRows("CUBE_PL", Map.of()).stream().map(row -> {
            Map<String, Object> values = new HashMap<>(row.getValues());
            // Ids are removed, so rows that are written again compare by their values alone.
            values.remove("id");
            return values;
        }).filter(values -> slice.entrySet().stream().allMatch(e -> e.getValue().equals(values.get(e.getKey()))) == inside)
                .collect(Collectors.toList());
    }

    private static Map<String, String> amounts(String org, Map<String, String> slice) {
        // Maps Account to amount as plain text with trailing zeros stripped, so 1.40 compares as
        // "1.4"; toMap throws if an org has two rows for one account in the slice.
        return rows(slice, true).stream().filter(values -> org.equals(values.get("Entity"))).collect(Collectors.toMap(
                values -> (String) values.get("Account"), values -> ((BigDecimal) values.get("amount")).stripTrailingZeros().toPlainString()));
    }
}
