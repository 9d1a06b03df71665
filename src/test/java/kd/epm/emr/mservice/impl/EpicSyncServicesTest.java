/*
 * Tests the sync and search-index services against freshly loaded example data. The tests cover
 * templates and catalogs in descending sequence; business domains and business models with their
 * fields and views; dimensions with views and pages of member ids; members changed since a time;
 * per-model data change checks; and search documents. Some checks call the implementing services
 * directly and compare them with the results through the IEpicSyncService interface.
 */
package kd.epm.emr.mservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.epm.emr.TestData;
import kd.epm.emr.servicehelper.ServiceFactory;
import kd.epm.epbs.business.model.dimension.EpmBizModel;
import kd.epm.epbs.business.model.dimension.EpmDimension;
import kd.epm.epbs.business.model.dimension.EpmMember;
import kd.epm.epbs.mservice.IEpicEsSyncService;
import kd.epm.epbs.mservice.IEpicSyncService;

class EpicSyncServicesTest {

    /**
     * The sync service is obtained through its interface; the other services are fetched inside
     * the tests that use them.
     */
    private final IEpicSyncService sync = (IEpicSyncService) ServiceFactory.getService("EpicSyncService");

    @BeforeEach
    void load() {
        TestData.load();
    }

    private static Date date(String text) throws Exception {
        // SimpleDateFormat uses the JVM default time zone, so each cut-off instant follows that
        // setting.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    @Test
    void templatesAndCatalogsBySequenceDescending() {
        EmrSemanticServiceImpl semantic = (EmrSemanticServiceImpl) ServiceFactory.getService("EmrSemanticServiceImpl");
        List<Map<String, Object>> templates = semantic.getTemplateData(1L);
        // T002 comes before T001, in descending sequence order.
        assertEquals(Arrays.asList("T002", "T001"), templates.stream().map(t -> t.get("number")).collect(Collectors.toList()));
        // The catalog appears as its id, 62, not as an object.
        assertEquals(62L, templates.get(0).get("templatecatalog"));
        assertEquals("C02", semantic.getTemplateCatalogData(1L).get(0).get("number"));
        // Model 0 gives an empty list here rather than an error.
        assertTrue(semantic.getTemplateData(0L).isEmpty());
        // The interface returns the same number of templates for the same model.
        assertEquals(templates.size(), sync.getTemplateData(1L).size());
        assertEquals(2, sync.getTemplateCatalogData(1L).size());
    }

    @Test
    void domainsAndBizModelsWithFieldsAndViews() {
        EmrModelService models = (EmrModelService) ServiceFactory.getService("EpmModelService");
        assertEquals(1, models.getBusinessDomainList(1L).get(0).getDseq());
        List<EpmBizModel> bizModels = sync.getBizModelList(1L);
        // REL_SALES comes first with dseq 1 and CUBE_PL second with dseq 2, so the list follows
        // ascending dseq.
        assertEquals(Arrays.asList("REL_SALES", "CUBE_PL"), bizModels.stream().map(EpmBizModel::getNumber).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 2), bizModels.stream().map(EpmBizModel::getDseq).collect(Collectors.toList()));
        // The first field of CUBE_PL is its entity field, and its views hold only id 21.
        EpmBizModel.BizModelDim entity = bizModels.get(1).getDims().get(0);
        assertEquals(Arrays.asList(21L), entity.getViews());
        // The seventh field of CUBE_PL is a metric.
        assertTrue(bizModels.get(1).getDims().get(6).isMetric());
        assertEquals(31L, bizModels.get(1).getBusinessDomainId());
        assertEquals("BD01", sync.getBusinessDomainList(1L).get(0).getNumber());
        // Unlike template data, an unknown model here raises a business exception.
        assertThrows(KDBizException.class, () -> models.getBizModelList(0L));
        assertThrows(KDBizException.class, () -> models.getBusinessDomainList(0L));
    }

    @Test
    void dimensionsWithViewsAndMemberPages() {
        List<EpmDimension> dims = sync.getDimensionsWithViews(1L);
        // the currency dimension has no view and is dropped
        assertEquals(Arrays.asList("Entity", "Account", "Scenario", "Year", "Period"),
                dims.stream().map(EpmDimension::getNumber).collect(Collectors.toList()));
        // Entity's first view is 21, the same view the member selector offers by default.
        assertEquals(21L, dims.get(0).getViews().get(0).getId());
        // Dimension 11 has four members, so page 2 of size 2 gives the last two, 1103 and 1104;
        // pages count from one.
        assertEquals(Arrays.asList(1103L, 1104L), sync.getMemberIds(1L, 11L, 2, 2));
    }

    @Test
    void changedMembersSinceTimeWithSharedAttributes() throws Exception {
        // Only one member of dimension 11 changed after the cut-off.
        List<EpmMember> changed = sync.getChangedMembers(1L, 11L, date("2026-06-01 00:00:00"), 1, 10);
        assertEquals(1, changed.size());
        EpmMember subB = changed.get(0);
        assertEquals("SubB", subB.getNumber());
        // The simple name is a localized value whose text is B.
        assertEquals("B", subB.getSimpleName().getLocaleValue());
        // SubB's own default currency is returned as the id 1602.
        assertEquals(1602L, subB.getDefcurrency());
        // A null time is accepted and returns all four members of dimension 11, keyed here by
        // number.
        Map<String, EpmMember> all = sync.getChangedMembers(1L, 11L, null, 1, 10).stream()
                .collect(Collectors.toMap(EpmMember::getNumber, m -> m));
        assertEquals(4, all.size());
        // SubA has no default currency of its own: the CNY member stands in
        assertEquals(1601L, all.get("SubA").getDefcurrency());
        // The second member returned for dimension 12 has drcrdirect credit.
        assertEquals("credit", sync.getChangedMembers(1L, 12L, null, 1, 10).get(1).getDrcrdirect());
    }

    @Test
    void batchHasDataChanges() throws Exception {
        Map<Long, Date> since = new HashMap<>();
        // Models 1 and 2 get a cut-off; model 3 has no entry.
        since.put(1L, date("2026-03-01 00:00:00"));
        since.put(2L, date("2026-03-01 00:00:00"));
        // Model 1 changed after its cut-off and model 2 did not; model 3, which has no entry,
        // counts as changed.
        Map<Long, Boolean> result = sync.batchHasDataChanges(Arrays.asList(1L, 2L, 3L), since);
        assertTrue(result.get(1L));
        assertFalse(result.get(2L));
        assertTrue(result.get(3L));
        // Moving model 1's cut-off later turns its answer to false.
        since.put(1L, date("2026-07-01 00:00:00"));
        assertFalse(sync.batchHasDataChanges(Arrays.asList(1L), since).get(1L));
    }

    @Test
    void searchIndicesAndDocuments() {
        IEpicEsSyncService es = (IEpicEsSyncService) ServiceFactory.getService("EpicEsSyncService");
        // Two indices, one for each EmrEpicEsIndexEnum constant.
        assertEquals(2, es.getEsIndices().size());
        List<Map<String, Object>> factors = es.getDocuments(1L, "index_emr_sharefactor");
        // The type is returned as display text.
        assertEquals("业务模型数据", factors.get(0).get("type"));
        // Dimension fields become names joined by semicolons.
        assertEquals("组织;科目", factors.get(0).get("dimfields"));
        // bizmodel comes back as the id 41, a Long.
        assertEquals(41L, factors.get(0).get("bizmodel"));
        // a factor whose business model is not in the model cache gets no dimension key
        MemoryStore.rows("emr_sharefactor").get(0).getDynamicObject("bizmodel").set("number", "NOPE");
        assertFalse(es.getDocuments(1L, "index_emr_sharefactor").get(0).containsKey("dimfields"));
        // rule categories of model 0 are shared by every model
        assertEquals(2, es.getDocuments(1L, "index_emr_rulecategory").size());
        // An index name with no matching constant gives an empty list rather than an error.
        assertTrue(es.getDocuments(1L, "index_unknown").isEmpty());
        // Model 0 has no share factor documents.
        assertTrue(es.getDocuments(0L, "index_emr_sharefactor").isEmpty());
    }
}
