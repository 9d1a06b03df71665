/*
 * Tests the analysis service and the member selector service against freshly loaded example data.
 * The tests cover listing models, cubes and fields; listing dimension members by level and page;
 * grouping and summing a data set under filters; failure results for missing or unusable
 * parameters; filter texts and member ids of a selection; and opening single and multi selectors.
 * Most results are JSON strings parsed with fastjson. The numbers helper flattens an array of
 * objects into their comma-joined number values, so ordered expectations can be compared as plain
 * strings.
 */
package kd.epm.emr.mservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.epm.emr.TestData;
import kd.epm.emr.mservice.member.MemberF7ServiceImpl;
import kd.epm.emr.servicehelper.ServiceFactory;

class AnalysisServiceImplTest {

    /**
     * Both services are fetched per test instance, and JUnit Jupiter creates one instance per test
     * method by default.
     */
    private final AnalysisServiceImpl analysis = (AnalysisServiceImpl) ServiceFactory.getService("AnalysisServiceImpl");
    private final MemberF7ServiceImpl memberF7 = (MemberF7ServiceImpl) ServiceFactory.getService("MemberF7ServiceImpl");

    @BeforeEach
    void setUp() {
        // Each test starts from the same data, so saves made by one test cannot leak into another.
        TestData.load();
    }

    private static Map<String, Object> params(String json) {
        // Copies the parsed object into a plain mutable HashMap before it is handed to the
        // service.
        return new HashMap<>(JSON.parseObject(json));
    }

    private static String numbers(String result, String path) {
        // Example: data [{number:A},{number:B}] gives "A,B", and an empty array gives "" through
        // orElse.
        return JSON.parseObject(result).getJSONArray(path).stream()
                .map(o -> ((JSONObject) o).getString("number")).reduce((a, b) -> a + "," + b).orElse("");
    }

    @Test
    void listsPermittedModelsCubesAndFields() {
        String models = numbers(analysis.getDatabaseList(params("{}")), "data");
        // M001 must appear and M002 must not; the joined list doubles as the failure message.
        assertTrue(models.contains("M001") && !models.contains("M002"), models);
        // contains on the joined string also checks that CUBE_PL is followed directly by
        // REL_SALES.
        assertTrue(numbers(analysis.getCubeList(params("{\"modelId\":1}")), "data").contains("CUBE_PL,REL_SALES"));
        JSONObject fields = JSON.parseObject(analysis.getDimensionAndMeasureList(params("{\"modelId\":1,\"bizModelId\":42}")));
        assertEquals("qty", numbers(fields.getJSONObject("data").toJSONString(), "measures"));
        // For business model 42, remark is listed among the dimensions after Entity and Customer.
        assertEquals("Entity,Customer,remark", numbers(fields.getJSONObject("data").toJSONString(), "dimensions"));
    }

    @Test
    void listsMembersToLevelAndByPage() {
        String base = "{\"modelId\":1,\"bizModelId\":41,\"fieldId\":411,";
        // With level 2 only AllOrg and HQ come back.
        assertEquals("AllOrg,HQ", numbers(analysis.getDimensionMemberList(params(base + "\"level\":2}")), "data"));
        // The lastUpdateVersion sent in is echoed at the top level of the result.
        assertEquals("v7", JSON.parseObject(analysis.getDimensionMemberList(params(base + "\"lastUpdateVersion\":\"v7\"}"))).getString("lastUpdateVersion"));
        // Pages count from one: page 2 of size 2 holds the third and fourth members.
        assertEquals("SubA,SubB", numbers(analysis.getDimensionMemberList(params(base + "\"page\":2,\"size\":2}")), "data"));
    }

    @Test
    void dataSetGroupsAndSumsUnderFiltersWithDescendants() {
        // Groups by Account and sums amount over the rows that match all three filters; according
        // to the test name, the Entity filter on HQ also takes in HQ's descendants.
        JSONObject result = JSON.parseObject(analysis.getDataSet(params("{\"modelId\":1,\"bizModelId\":41,"
                + "\"dimensionNumbers\":[\"Account\"],\"measureNumbers\":[\"amount\"],\"filters\":["
                + "{\"dimensionNumber\":\"Entity\",\"members\":[\"HQ\"]},{\"dimensionNumber\":\"Scenario\",\"members\":[\"Actual\"]},"
                + "{\"dimensionNumber\":\"Year\",\"members\":[\"FY2026\"]}],\"lastUpdateVersion\":\"v7\"}")));
        // Rows keep Revenue before Cost and carry only the grouped dimension and the measure.
        assertEquals("[{\"Account\":\"Revenue\",\"amount\":150},{\"Account\":\"Cost\",\"amount\":60}]", result.getString("data"));
        assertEquals("v7", result.getString("lastUpdateVersion"));
    }

    @Test
    void missingOrBadParameterGivesFailedResultNamingIt() {
        // A request without bizModelId gives success false and an error message that names the
        // missing key, not an exception.
        JSONObject missing = JSON.parseObject(analysis.getDataSet(params("{\"modelId\":1}")));
        assertFalse(missing.getBooleanValue("success"));
        assertTrue(missing.getString("errorMessage").contains("bizModelId"));
        // Asking for the filter text of field 417 fails with a message that contains that field
        // id.
        JSONObject measureField = JSON.parseObject(analysis.getDimensionFilterText(params("{\"modelId\":1,\"bizModelId\":41,\"fieldId\":417,\"selected\":\"x\"}")));
        assertTrue(measureField.getString("errorMessage").contains("417"));
    }

    @Test
    void filterTextAndMembersOfSelection() {
        String base = "{\"modelId\":1,\"bizModelId\":41,\"fieldId\":411,";
        // Selected numbers become display names, in selection order and still separated by commas.
        assertEquals("子公司A,子公司B", JSON.parseObject(analysis.getDimensionFilterText(params(base + "\"selected\":\"SubA,SubB\"}"))).getString("data"));
        // HQ yields three ids, among them 1103 and 1104, which the other tests use for SubA and
        // SubB.
        assertEquals("[1102,1103,1104]", JSON.parseObject(analysis.getDimensionFilterMembers(params(base + "\"selected\":\"HQ\"}"))).getString("data"));
        // Neither call needs model or field ids: an empty selection gives empty text, and no
        // selection gives an empty list.
        assertEquals("", memberF7.getDimensionFilterText(params("{\"selected\":\"\"}")));
        assertEquals(List.of(), memberF7.getDimensionFilterMembers(params("{}")));
    }

    @Test
    void opensSingleAndMultiSelectorWithViewsAndSelection() {
        // Saves a second view of dimension 11 in model 1, so a later call can show whether the
        // extra views load.
        DynamicObject view = new DynamicObject("emr_struct_view");
        view.getValues().putAll(JSON.parseObject("{\"id\":29,\"number\":\"EntityView2\",\"dimension\":11,\"model\":1,\"dseq\":9}"));
        MemoryStore.save(view);
        String base = "{\"modelId\":1,\"bizModelId\":41,\"fieldId\":411,";
        Map<String, Object> single = memberF7.openSingleF7(params(base + "\"selected\":\"SubB\"}"));
        assertEquals("emr_singlememberf7", single.get("formId"));
        // By default only view 21 is offered, even though view 29 now exists.
        assertEquals(List.of(21L), single.get("viewIds"));
        // A single selection returns one id, here 1104 for SubB.
        assertEquals(1104L, single.get("selected"));
        // loadAllViews, passed as the string "true", adds view 29 after view 21.
        assertEquals(List.of(21L, 29L), memberF7.openSingleF7(params(base + "\"loadAllViews\":\"true\"}")).get("viewIds"));
        Map<String, Object> multi = memberF7.openMultiF7(params("{\"modelId\":1,\"bizModelId\":41,\"fieldId\":412,\"selected\":\"Revenue,Cost\"}"));
        assertEquals("emr_multimemberf7", multi.get("formId"));
        // Revenue and Cost map to 1202 and 1203, in selection order, returned as a list.
        assertEquals(List.of(1202L, 1203L), multi.get("selected"));
    }
}
