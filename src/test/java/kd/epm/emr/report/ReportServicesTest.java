/*
 * Exercises the report query and published-menu services against the fixture that TestData.load()
 * sets up before each test. Each test looks its service up by name through ServiceFactory and
 * casts it to the concrete class. It then checks template lists, report structure, cube data
 * reads, form-open parameters and where published menus hang. The expected member numbers, names
 * and amounts are tied to that fixture, so they must change together with it. Bad input is
 * asserted to give null rather than throw.
 */
package kd.epm.emr.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.AppMenuInfo;
import kd.bos.form.FormShowParameter;
import kd.epm.emr.TestData;
import kd.epm.emr.business.ai.chatbi.QueryDimensionMembersParam;
import kd.epm.emr.mservice.PublishedMenusService;
import kd.epm.emr.mservice.impl.v3.EmrAiReportQueryV3Service;
import kd.epm.emr.servicehelper.ServiceFactory;

class ReportServicesTest {

    /**
     * Runs before every test so each one sees the fixture that its expected numbers and names are
     * written against.
     */
    @BeforeEach
    void setUp() {
        TestData.load();
    }

    @Test
    void aiReportQueryReadsTemplatesStructureAndMembers() {
        EmrAiReportQueryV3Service service = (EmrAiReportQueryV3Service) ServiceFactory.getService("EmrAiReportQueryV3Service");
        // List equality compares order, so queryTemplates(1L) must give exactly T001 and then
        // T002.
        assertEquals(List.of("T001", "T002"), service.queryTemplates(1L).stream().map(t -> t.get("number")).collect(Collectors.toList()));
        Map<String, Object> structure = service.queryReportStructure(52L);
        assertEquals("CUBE_PL", structure.get("bizModelNumber"));
        Map<?, ?> fields = (Map<?, ?>) structure.get("fields");
        Map<?, ?> row = (Map<?, ?>) ((List<?>) fields.get("row")).get(0);
        assertEquals("Entity", row.get("number"));
        // Members of the row dimension come back as a number-to-name map, and Map.of equality
        // needs exactly these two entries in any order.
        assertEquals(Map.of("SubA", "子公司A", "SubB", "子公司B"), row.get("members"));
        assertEquals(4, ((List<?>) fields.get("page")).size());
        // An unknown template id gives null, not an empty structure.
        assertNull(service.queryReportStructure(999L));

        // The parameter is parsed from JSON the way callers send it. The keyword SUB differs in
        // case from SubA and SubB, yet both are expected back.
        QueryDimensionMembersParam param = JSON.parseObject("{\"modelId\":1,\"dimensionId\":11,\"keyword\":\"SUB\"}", QueryDimensionMembersParam.class);
        assertEquals(Set.of("SubA", "SubB"), ((Map<?, ?>) service.queryDimensionMembers(param).get("members")).keySet());
    }

    @Test
    void queryReportDataReadsCubeRowsAtTemplateMembersAndFilters() {
        ReportQueryMsService service = (ReportQueryMsService) ServiceFactory.getService("ReportQueryMsService");
        // Template 52, with Entity limited to SubB or HQ and Customer to C1, must yield exactly
        // one cube row: amount 50, with its Year column reading FY2026.
        Map<String, Object> result = service.queryReportData(JSON.parseObject(
                "{\"modelId\":1,\"templateIds\":[52],\"filters\":{\"Entity\":[\"SubB\",\"HQ\"],\"Customer\":[\"C1\"]}}"));
        Map<?, ?> bizModel = (Map<?, ?>) ((List<?>) result.get("bizModelResults")).get(0);
        List<?> rows = (List<?>) bizModel.get("rows");
        assertEquals(1, rows.size());
        assertEquals(50, ((Map<?, ?>) rows.get(0)).get("amount"));
        assertEquals("FY2026", ((Map<?, ?>) rows.get(0)).get("Year"));

        // Null input, a modelId that is not a number, and model 2 each give null instead of
        // throwing.
        assertNull(service.queryReportData(null));
        assertNull(service.queryReportData(JSON.parseObject("{\"modelId\":\"x\",\"templateIds\":[52]}")));
        assertNull(service.queryReportData(JSON.parseObject("{\"modelId\":2,\"templateIds\":[52]}")));
    }

    @Test
    void openReportParameterNamesTemplatePage() {
        ReportQueryMsService service = (ReportQueryMsService) ServiceFactory.getService("ReportQueryMsService");
        // templateId is sent as the string "51" and no modelId is sent. The parameter must still
        // carry templateId as the long 51 and add modelId 1. The page id is built as
        // Prefix_Template_ + 51 + _ + p1 + _template.
        FormShowParameter parameter = service.getOpenReportParameter(JSON.parseObject(
                "{\"formId\":\"emr_reportprocess\",\"templateId\":\"51\",\"pageId\":\"p1\"}"));
        assertEquals("emr_reportprocess", parameter.getFormId());
        assertEquals("Prefix_Template_51_p1_template", parameter.getPageId());
        assertEquals(Map.of("modelId", 1L, "templateId", 51L), parameter.getCustomParams());

        // Every case must give null: formId missing, a form other than emr_reportprocess,
        // templateId missing, unknown template 99, and template 51 under model 2. The JSON is the
        // assertion message, so a failure names its case.
        for (String params : new String[]{"{\"templateId\":51}", "{\"formId\":\"emr_report\",\"templateId\":51}",
                "{\"formId\":\"emr_reportprocess\"}", "{\"formId\":\"emr_reportprocess\",\"templateId\":99}",
                "{\"formId\":\"emr_reportprocess\",\"modelId\":2,\"templateId\":51}"}) {
            assertNull(service.getOpenReportParameter(JSON.parseObject(params)), params);
        }
    }

    @Test
    void publishedMenusHangUnderSecondMenuFirstMenuOrApp() {
        PublishedMenusService service = (PublishedMenusService) ServiceFactory.getService("PublishedMenusServiceImpl");
        // bi gets no key at all rather than an empty list, so callers must handle a missing key.
        Map<String, List<AppMenuInfo>> menus = service.getPublishedMenus(Set.of("emr", "bi"));
        assertFalse(menus.containsKey("bi"));
        // Collectors.toMap throws on a repeated key, so this line also requires each menu id to
        // appear only once in the emr list.
        Map<String, String> parents = menus.get("emr").stream().collect(Collectors.toMap(AppMenuInfo::getId, AppMenuInfo::getParentId));
        assertEquals(Map.of("101", "menu_month", "102", "menu_rpt", "103", "app_emr"), parents);
        // get(1) relies on list order: the second emr entry must be the link menu, whose params
        // JSON carries a url field.
        AppMenuInfo link = menus.get("emr").get(1);
        assertEquals("链接", link.getFormName().getLocaleValue());
        assertEquals("https://example.com/board", JSON.parseObject(link.getParams()).getString("url"));
    }
}
