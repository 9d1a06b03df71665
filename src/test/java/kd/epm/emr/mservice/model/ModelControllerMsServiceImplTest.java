/*
 * Tests ModelControllerMsService, whose calls return a CustomApiResult carrying data on success or
 * an error code. The codes seen here are 400 for missing or blank parameters, 403 for a model the
 * current user may not see, 404 for an unknown view or member and 500 for an unknown model. The
 * current user is switched through the kd.user.id system property and cleared in a finally block
 * so that later tests run as the default user again.
 */
package kd.epm.emr.mservice.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.emr.TestData;
import kd.epm.emr.model.ModelControllerMsService;
import kd.epm.emr.servicehelper.ServiceFactory;

class ModelControllerMsServiceImplTest {

    private final ModelControllerMsService service = (ModelControllerMsService) ServiceFactory.getService("ModelControllerMsService");

    @BeforeEach
    void load() {
        TestData.load();
    }

    /**
     * Builds a map from alternating keys and values; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException, and each key must be a String.
     */
    private static Map<String, Object> param(Object... pairs) {
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            param.put((String) pairs[i], pairs[i + 1]);
        }
        return param;
    }

    /**
     * Missing number keys give null entries, so a wrong shape shows up as a list mismatch rather
     * than an exception.
     */
    private static List<Object> numbers(List<Map<String, Object>> items) {
        return items.stream().map(i -> i.get("number")).collect(Collectors.toList());
    }

    @Test
    void listModelsOnlyThoseTheUserMaySee() {
        // With kd.user.id unset both models are listed.
        List<Map<String, Object>> models = service.listModels().getData();
        // model 2 is granted through the rule permission only
        assertEquals(Arrays.asList("M001", "M002"), numbers(models));
        // Nested lists come back typed as Object, so they are cast before reading numbers.
        List<Map<String, Object>> domains = (List<Map<String, Object>>) models.get(0).get("domains");
        assertEquals(Arrays.asList("CUBE_PL", "REL_SALES"), numbers((List<Map<String, Object>>) domains.get(0).get("bizModels")));
        // As user 2 the list is empty; the finally block clears the property even when the
        // assertion fails.
        System.setProperty("kd.user.id", "2");
        try {
            assertTrue(service.listModels().getData().isEmpty());
        } finally {
            System.clearProperty("kd.user.id");
        }
    }

    @Test
    void dimensionsAndMetricsOfBizModelAndDomain() {
        List<Map<String, Object>> dims = service.listDims(param("modelId", 1, "bizModelId", 41)).getData();
        assertEquals(Arrays.asList("Entity", "Account", "Scenario", "Year", "Period", "Currency"), numbers(dims));
        assertEquals("EntityView", ((List<Map<String, Object>>) dims.get(0).get("views")).get(0).get("number"));
        assertEquals("Entity", dims.get(0).get("dimType"));
        // Ids are passed as strings here and as integers elsewhere, so both forms are accepted.
        assertEquals(Arrays.asList("amount"), numbers(service.listMetrics(param("modelId", "1", "bizModelId", "41")).getData()));
        List<Map<String, Object>> domainDims = service.listDomainDims(param("modelId", 1, "domainId", 31)).getData();
        // The domain has six dimensions, and its second one carries exactly one view.
        assertEquals(6, domainDims.size());
        assertEquals(1, ((List<?>) domainDims.get(1).get("views")).size());
        // Without bizModelId the call is a 400, while an unknown model id 9 is a 500, not a 404.
        assertEquals("400", service.listDims(param("modelId", 1)).getErrorCode());
        assertEquals("400", service.listDomainDims(null).getErrorCode());
        assertEquals("400", service.listMetrics(param("bizModelId", 41)).getErrorCode());
        assertEquals("500", service.listDims(param("modelId", 9, "bizModelId", 41)).getErrorCode());
    }

    @Test
    void memberRootChildrenAndTree() {
        // Root lookup needs a viewId; an unknown view is a 404 and a missing one a 400.
        Map<String, Object> root = service.getDimMemberRoot(param("modelId", 1, "dimensionId", 11, "viewId", 21)).getData();
        assertEquals("AllOrg", root.get("number"));
        assertEquals(Arrays.asList("HQ"), numbers((List<Map<String, Object>>) root.get("children")));
        assertEquals("404", service.getDimMemberRoot(param("modelId", 1, "dimensionId", 11, "viewId", 99)).getErrorCode());
        assertEquals("400", service.getDimMemberRoot(param("modelId", 1, "dimensionId", 11)).getErrorCode());

        List<Map<String, Object>> children = service.getDimMemberChildren(param("modelId", 1, "dimensionId", 11, "memberId", 1102)).getData();
        assertEquals(Arrays.asList("SubA", "SubB"), numbers(children));
        // SubA lies two steps under AllOrg (AllOrg, HQ, SubA) and reports level 3, with no
        // children of its own.
        assertEquals(3, children.get(0).get("level"));
        assertEquals(true, children.get(0).get("isLeaf"));
        assertEquals("404", service.getDimMemberChildren(param("modelId", 1, "dimensionId", 11, "memberId", 9)).getErrorCode());
        assertEquals("400", service.getDimMemberChildren(param("modelId", 1, "dimensionId", 11)).getErrorCode());

        // The tree nests children inside children, so HQ's entry lists SubA and SubB.
        CustomApiResult<Map<String, Object>> tree = service.getDimMemberTree(param("modelId", 1, "dimensionId", 11, "viewId", 21));
        Map<String, Object> hq = ((List<Map<String, Object>>) tree.getData().get("children")).get(0);
        assertEquals(Arrays.asList("SubA", "SubB"), numbers((List<Map<String, Object>>) hq.get("children")));
        assertEquals("404", service.getDimMemberTree(param("modelId", 1, "dimensionId", 11, "viewId", 99)).getErrorCode());
        assertEquals("400", service.getDimMemberTree(null).getErrorCode());
    }

    @Test
    void modelOutsideUsersPermissionIsRefused() {
        // Every parameter set here is valid, so the 403 codes are not hidden by a 400 check.
        System.setProperty("kd.user.id", "2");
        try {
            assertEquals("403", service.listDims(param("modelId", 1, "bizModelId", 41)).getErrorCode());
            assertEquals("403", service.listDomainDims(param("modelId", 1, "domainId", 31)).getErrorCode());
            assertEquals("403", service.listMetrics(param("modelId", 1, "bizModelId", 41)).getErrorCode());
            assertEquals("403", service.getDimMemberRoot(param("modelId", 1, "dimensionId", 11, "viewId", 21)).getErrorCode());
            assertEquals("403", service.getDimMemberChildren(param("modelId", 1, "dimensionId", 11, "memberId", 1102)).getErrorCode());
            assertEquals("403", service.getDimMemberTree(param("modelId", 1, "dimensionId", 11, "viewId", 21)).getErrorCode());
            assertEquals("403", service.searchDimMembers(param("modelId", 1, "dimensionId", 11, "viewId", 21, "keyword", "sub")).getErrorCode());
        } finally {
            System.clearProperty("kd.user.id");
        }
    }

    @Test
    void searchMembersByNumberOrNameUpToTopN() {
        Map<String, Object> param = param("modelId", 1, "dimensionId", 11, "viewId", 21, "keyword", "sub");
        // The lower-case keyword sub finds SubA and SubB.
        assertEquals(Arrays.asList("SubA", "SubB"), numbers(service.searchDimMembers(param).getData()));
        param.put("topN", 1);
        // topN cuts the result to its first entries.
        assertEquals(Arrays.asList("SubA"), numbers(service.searchDimMembers(param).getData()));
        param.put("keyword", "总部");
        // The member number HQ does not contain the keyword, so this match can only come from the
        // member name.
        assertEquals(Arrays.asList("HQ"), numbers(service.searchDimMembers(param).getData()));
        param.put("keyword", " ");
        // A whitespace-only keyword is refused like a missing one.
        assertEquals("400", service.searchDimMembers(param).getErrorCode());
        param.remove("keyword");
        assertEquals("400", service.searchDimMembers(param).getErrorCode());
    }
}
