/*
 * Tests queryModelDataForApi, which takes a business model id as text, a list of field numbers, a
 * list of filter maps (field, qcp operator, value and an optional queryType) and a row limit. It
 * returns a map whose data holds one array per row, with values in field order, next to the field
 * names, title and field list. The tests cover in, eq, not in and like filters, member expansion
 * by query type, the top limit and an unknown business model.
 */
package kd.epm.emr.mservice.impl.v3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.epm.emr.TestData;
import kd.epm.emr.servicehelper.ServiceFactory;

class ModelDataQueryV3ServiceTest {

    private final ModelDataQueryV3Service service = (ModelDataQueryV3Service) ServiceFactory.getService("ModelDataQueryV3Service");

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    private Map<String, Object> query(String bizModel, String fields, String filter, int top) {
        // JSON.parseArray without a type returns a list of JSONObject, and the raw List cast hands
        // it over unchecked as the filter list.
        return service.queryModelDataForApi(bizModel, JSON.parseArray(fields, String.class), (List) JSON.parseArray(filter), top);
    }

    @Test
    void selectsFilteredSortedRowsWithNamesAndTitle() {
        // Entity members are taken from the children of HQ, Year must equal FY2026 and Account
        // must not be Cost; the expected text fixes row order as well as content.
        Map<String, Object> rs = query("41", "[\"Entity\",\"Account\",\"amount\"]", "[{\"field\":\"Entity\",\"qcp\":\"in\",\"value\":[\"HQ\"],\"queryType\":\"children\"},"
                + "{\"field\":\"Year\",\"qcp\":\"eq\",\"value\":\"FY2026\"},{\"field\":\"Account\",\"qcp\":\"not in\",\"value\":[\"Cost\"]}]", 10);
        assertEquals("[[\"SubA\",\"Revenue\",100],[\"SubA\",\"Revenue\",120],[\"SubB\",\"Revenue\",50]]", JSON.toJSONString(rs.get("data")));
        // Display names follow the order of the requested fields, and the title is business model
        // 41's name, the same one GETMODELDOMAINS gives in the other test class.
        assertEquals(List.of("组织", "科目", "金额"), rs.get("fieldNames"));
        assertEquals("利润表", rs.get("title"));
        // Here the in-value is a single string rather than an array, and with the detail query
        // type it still matches, leaving only SubA under Budget and FY2026.
        Map<String, Object> detail = query("41", "[\"Entity\"]", "[{\"field\":\"Entity\",\"qcp\":\"in\",\"value\":\"AllOrg\",\"queryType\":\"detail\"},"
                + "{\"field\":\"Scenario\",\"qcp\":\"eq\",\"value\":\"Budget\"},{\"field\":\"Year\",\"qcp\":\"eq\",\"value\":\"FY2026\"}]", 10);
        assertEquals("[[\"SubA\"]]", JSON.toJSONString(detail.get("data")));
        // an unknown member, or an unknown query type, matches no row
        assertEquals("[]", JSON.toJSONString(query("41", "[\"Entity\"]", "[{\"field\":\"Entity\",\"qcp\":\"in\",\"value\":\"NoSuch\",\"queryType\":\"detail\"}]", 10).get("data")));
        assertEquals("[]", JSON.toJSONString(query("41", "[\"Entity\"]", "[{\"field\":\"Entity\",\"qcp\":\"in\",\"value\":\"HQ\",\"queryType\":\"bogus\"}]", 10).get("data")));
    }

    @Test
    void likeFilterAndTopLimitAndUnknownBizModel() {
        // An empty field list returns every field of business model 42, reported under fields, and
        // top 1 keeps a single row out of those matching C%.
        Map<String, Object> rs = query("42", "[]", "[{\"field\":\"Customer\",\"qcp\":\"like\",\"value\":\"C%\"}]", 1);
        assertEquals(List.of("Entity", "Customer", "qty", "remark"), rs.get("fields"));
        assertEquals(1, ((List<?>) rs.get("data")).size());
        // An unknown business model yields an empty map, not an error.
        assertTrue(query("99", "[]", "[]", 10).isEmpty());
    }
}
