/*
 * Tests FIDMMsServiceImpl through its single execute entry point, which takes a map holding an
 * action name and JSON input text and returns a map with success, message and data. The helpers
 * build on each other: run builds the request, data also asserts success and turns the data back
 * into JSON text, and numbers and member parse that text further. The tests cover the model list
 * with and without the permission flag, fields and dimensions, member lookups and offsets, a
 * summed cube query, a template export fed from a template read, and the failure paths.
 */
package kd.epm.emr.mservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.epm.emr.TestData;
import kd.epm.emr.servicehelper.ServiceFactory;

class FIDMMsServiceImplTest {

    /**
     * JUnit builds a new instance of this class for each test method by default, so the service is
     * fetched by name and cast once per test; a wrong cast would fail every test at construction.
     */
    private final FIDMMsServiceImpl service = (FIDMMsServiceImpl) ServiceFactory.getService("FIDMMsServiceImpl");

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    private Map<String, Object> run(String action, String input) {
        // Map.of rejects null keys and values, so neither argument may be null here; that is why
        // the null-request case calls execute directly.
        return service.execute(Map.of("action", action, "input", input));
    }

    /** data of a successful result, as JSON text */
    private String data(String action, String input) {
        Map<String, Object> result = run(action, input);
        // The service's own message becomes the assertion text, so a failed action reports why it
        // failed instead of only true versus false.
        assertEquals(true, result.get("success"), String.valueOf(result.get("message")));
        // Converting the data back to JSON text lets the tests compare whole results as strings,
        // so key and element order as fastjson writes them is part of every expected value.
        return JSON.toJSONString(result.get("data"));
    }

    private String numbers(String action, String input) {
        // Collects the number of each element of data.rows and joins them with commas, giving ""
        // for an empty array; a result without rows makes getJSONArray return null and the stream
        // call throw.
        return JSON.parseObject(data(action, input)).getJSONArray("rows").stream()
                .map(o -> ((JSONObject) o).getString("number")).reduce((a, b) -> a + "," + b).orElse("");
    }

    /** number of the member sent as JSON text, "" when none */
    private String member(String action, String input) {
        // The member comes as JSON text nested in data.data, and an empty string stands for no
        // match, as the FY2099 lookup shows.
        String member = JSON.parseObject(data(action, input)).getString("data");
        return member.isEmpty() ? "" : JSON.parseObject(member).getString("number");
    }

    @Test
    void modelsAndBizModelKind() {
        // Without the permission flag both models are listed; with it only M001 remains.
        assertEquals("M001,M002", numbers("GETMODELLIST", "{\"isPerm\":false}"));
        assertEquals("M001", numbers("GETMODELLIST", "{\"isPerm\":true}"));
        // The answer is a string inside data: business model 42 gives "1" and 41 gives "0".
        assertEquals("{\"data\":\"1\"}", data("ISRELATIONMODELOREXTMULTIMODEL", "{\"modelId\":1,\"bizModelId\":42}"));
        assertEquals("{\"data\":\"0\"}", data("ISRELATIONMODELOREXTMULTIMODEL", "{\"modelId\":1,\"bizModelId\":41}"));
    }

    @Test
    void fieldsDimensionsAndDomains() {
        String relation = "{\"modelId\":1,\"bizModelId\":42}";
        assertEquals("Entity,Customer,qty,remark", numbers("GETFIELDBEANS", relation));
        // Same relation as the line above, but the main-field list leaves out qty.
        assertEquals("Entity,Customer,remark", numbers("GETMAINFIELDBEANS", relation));
        assertEquals("Entity,Account,Scenario,Year,Period,Currency", numbers("GETDIMENSIONS", "{\"modelId\":1}"));
        // Only the start of the text is pinned: domain order, the full entry for business model
        // 41, and that 42 follows it.
        assertTrue(data("GETMODELDOMAINS", "{\"modelId\":1}").contains("\"bizModels\":[{\"id\":41,\"name\":\"利润表\",\"number\":\"CUBE_PL\"},{\"id\":42,"));
    }

    @Test
    void membersDefaultsDescendantsAndOffsets() {
        // One default member for each dimension, in the same order as the GETDIMENSIONS list
        // above.
        assertEquals("AllOrg,AllAccount,AllScenario,AllYear,AllPeriod,CNY", numbers("GETDEFAULTMEMBERS", "{\"modelId\":1,\"bizModelId\":41}"));
        assertEquals("SubA", member("GETMEMBERBYID", "{\"modelId\":1,\"dimensionId\":11,\"memberId\":1103}"));
        String field = "{\"modelId\":1,\"bizModelId\":41,\"fieldId\":414,";
        assertEquals("FY2026", member("GETMEMBERBYNUMBER", field + "\"memberNumber\":\"FY2026\"}"));
        // An unknown member number still succeeds (data asserts success) and yields an empty
        // member rather than an error.
        assertEquals("", member("GETMEMBERBYNUMBER", field + "\"memberNumber\":\"FY2099\"}"));
        // From member 1403 an offset of -1 gives FY2025, while +1 finds no year and returns the
        // empty member.
        assertEquals("FY2025", member("GETYEAROFFSETANDNEWPERIOD", field + "\"memberId\":1403,\"offset\":-1}"));
        assertEquals("", member("GETYEAROFFSETANDNEWPERIOD", field + "\"memberId\":1403,\"offset\":1}"));
        // Of the two ids sent, 1102 comes back with 1103 and 1104, and 1202 adds nothing under
        // dimension 11.
        assertEquals("{\"rows\":[1102,1103,1104]}", data("GETDIMSIMPLEITEMBYIDS", "{\"modelId\":1,\"dimensionId\":11,\"memberIds\":[1102,1202]}"));
    }

    @Test
    void calcQuerySumsUnderFiltersWithDescendants() {
        // Measures are summed per Account over rows that match every filter; the nested data
        // string is parsed back out before comparing.
        String result = JSON.parseObject(data("CALCQUERY", "{\"modelId\":1,\"bizModelId\":41,\"dimensionNumbers\":[\"Account\"],"
                + "\"measureNumbers\":[\"amount\"],\"filters\":[{\"dimensionNumber\":\"Entity\",\"members\":[\"HQ\"]},"
                + "{\"dimensionNumber\":\"Scenario\",\"members\":[\"Actual\"]},{\"dimensionNumber\":\"Year\",\"members\":[\"FY2026\"]}]}")).getString("data");
        // Exact text, so both the Revenue-then-Cost row order and the dimension-then-measure key
        // order are checked.
        assertEquals("{\"dimensions\":[\"Account\"],\"measures\":[\"amount\"],\"rows\":[{\"Account\":\"Revenue\",\"amount\":150},"
                + "{\"Account\":\"Cost\",\"amount\":60}]}", result);
    }

    @Test
    void templateFieldsAndExportedSection() {
        // The template's fields come back as row, column and page maps from dimension number to
        // member numbers.
        JSONObject fields = JSON.parseObject(data("GETTEMPLATEFIELDS", "{\"modelId\":1,\"templateId\":52}")).getJSONObject("data");
        assertEquals("{\"Entity\":[\"SubA\",\"SubB\"]}", fields.getString("rowFields"));
        assertEquals("{\"Year\":[\"FY2025\",\"FY2026\"]}", fields.getString("columnFields"));
        // The page fields are completed with one Scenario and one Period member, and the whole
        // object is then sent as EXPORTREPORT input, so one action's output feeds the next.
        fields.getJSONObject("pageFields").put("Scenario", new String[] {"Budget"});
        fields.getJSONObject("pageFields").put("Period", new String[] {"M02"});
        JSONObject section = JSON.parseObject(JSON.parseObject(data("EXPORTREPORT", fields.toJSONString())).getString("data"));
        // One column per column-field member; each row's values line up by position with these
        // columns.
        assertEquals("[[\"FY2025\"],[\"FY2026\"]]", section.getString("columns"));
        assertEquals("[{\"members\":[\"SubA\"],\"values\":[{\"amount\":10},{\"amount\":0}]},"
                + "{\"members\":[\"SubB\"],\"values\":[{\"amount\":20},{\"amount\":0}]}]", section.getString("rows"));
    }

    @Test
    void failuresAndUnknownAction() {
        // A null request and a blank action each produce a message instead of an exception.
        assertEquals("参数不合法，无法解析。", service.execute(null).get("message"));
        assertEquals("参数执行操作不能为空。", run("", "{}").get("message"));
        // A template id the model lacks fails with a message naming both the model id and the
        // template id.
        Map<String, Object> missing = run("EXPORTREPORT", "{\"modelId\":1,\"templateId\":59}");
        assertEquals(false, missing.get("success"));
        assertEquals("体系1下没有报表模板59。", missing.get("message"));
        // An unknown action reports failure rather than throwing.
        assertEquals(false, run("NOSUCHACTION", "{}").get("success"));
    }
}
