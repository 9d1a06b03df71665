/*
 * Runs three upgrade services through IUpgradeService.afterExecuteSqlWithResult, each twice with
 * the same arguments, then reads the tables they fill. Since every expected row appears once, a
 * second run that added rows again would fail these tests. rows reads any query that aliases its
 * columns a and b into "a/b" strings, which keeps expected results short.
 */
package kd.epm.emr.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.emr.TestData;
import kd.epm.emr.servicehelper.ServiceFactory;

class UpgradeServicesTest {

    @BeforeEach
    void load() {
        TestData.load();
    }

    private static void upgradeTwice(String service) {
        for (int i = 0; i < 2; i++) {
            ((IUpgradeService) ServiceFactory.getService(service)).afterExecuteSqlWithResult("1.0", "1", "epm", "emr.sql");
        }
    }

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the DataSet even if reading throws.
        try (DataSet ds = DB.queryDataSet("test", new DBRoute("EPM"), sql)) {
            // Columns are read by the aliases a and b, so each query passed in must use them.
            ds.forEachRemaining(r -> rows.add(r.get("a") + "/" + r.get("b")));
        }
        return rows;
    }

    @Test
    void propertyViewGroupsLinkedOnce() {
        upgradeTwice("EmrPropViewGpUpgradeService");
        // the common property gets every group view of its dimension, the private one only its business model's
        assertEquals(Arrays.asList("1/21", "1/26", "2/22"), rows("select fid a, fbasedataid b from t_emr_prop_viewgp order by fid, fbasedataid"));
        // a database error is a failed upgrade, not an empty success
        DB.execute(null, "DELETE FROM t_emr_prop_viewgp");
        // Dropping a table the service reads forces a database error on the next run.
        DB.execute(null, "DROP TABLE t_emr_struct_view");
        assertFalse(((IUpgradeService) ServiceFactory.getService("EmrPropViewGpUpgradeService"))
                .afterExecuteSqlWithResult("1.0", "1", "epm", "emr.sql").isSuccess());
    }

    @Test
    void uncategorisedSchemesGetTheirModelsRootCatalog() {
        upgradeTwice("EmrReportSchemeUpgradeService");
        // Catalogs with parent 0 are roots; two remain after the runs, and the first by model id
        // is the one the schemes are moved to.
        List<String> roots = rows("select fmodelid a, fid b from t_emr_reportschemecatalog where fparentid = 0 order by fmodelid");
        assertEquals(2, roots.size());
        String newRoot = roots.get(0).split("/")[1];
        // Schemes 1 and 2 get that root, while 3 and 4 keep catalog 900.
        assertEquals(Arrays.asList("1/" + newRoot, "2/" + newRoot, "3/900", "4/900"),
                rows("select fid a, frschemecatalogid b from t_emr_rptscheme order by fid"));
        // The new root gets a name row for each locale, with the same text in both.
        assertEquals(Arrays.asList("zh_CN/方案分类", "en_US/方案分类"),
                rows("select flocaleid a, fname b from t_emr_reportschemecatalog_l where fid = " + newRoot + " order by fpkid"));
    }

    @Test
    void dataAdjustmentGrantsCopiedToTheListFormsOnce() {
        upgradeTwice("EmrDataAdjustPermUpgradeService");
        // Only entries from index 3 on are compared with the expected grants.
        List<String> userGrants = BusinessDataServiceHelper.loadSingle(91L, "perm_userperm").getDynamicObjectCollection("entryentity")
                .stream().map(e -> e.getString("entitytype_id") + ":" + e.getString("permitem_id")).collect(Collectors.toList());
        assertEquals(Arrays.asList("emr_datainputlist:47150e89000000ac", "emr_dataadjustlist:47150e89000000ac",
                "emr_dataschemelist:47150e89000000ac", "emr_datainputlist:4M07/7F35W3=", "emr_dataadjustlist:0AQ3YJ2LET+U"),
                userGrants.subList(3, userGrants.size()));
        List<String> roleGrants = BusinessDataServiceHelper.loadSingle(92L, "perm_roleperm").getDynamicObjectCollection("roleperm")
                .stream().map(e -> e.getString("entity_id")).collect(Collectors.toList());
        // submit goes to the adjustment list, import to the input list, which marks the role as done
        assertEquals(Arrays.asList("emr_dataadjustment", "emr_dataadjustment", "emr_dataadjustlist", "emr_datainputlist"), roleGrants);
    }
}
