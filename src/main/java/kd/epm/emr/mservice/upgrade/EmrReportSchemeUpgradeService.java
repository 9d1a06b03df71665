/*
 * Gives every report scheme that has no catalog a root catalog for its model, as a platform
 * upgrade step. It first counts schemes whose catalog id is null or 0 and returns a plain result
 * at once if there are none. Otherwise it maps model ids to existing root catalogs (parent 0) and
 * gathers the model ids of uncatalogued schemes. For each model it either reuses that root or
 * prepares a new root row plus one name row per language. It then queues an update for the model.
 * Inserts and updates run in one transaction, and any exception becomes a failed UpgradeResult.
 */
package kd.epm.emr.mservice.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.LanguageUtil;
import kd.epm.epbs.common.util.MapUtils;

/**
 * 为未分类的报表方案补充方案分类
 */
@SDKMsService
public class EmrReportSchemeUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(EmrReportSchemeUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // 仅当存在未分类的方案时才执行升级
        try {
            // When the count is zero, none of the other queries run.
            Boolean checkGoingFlag = getCheckGoingFlag();
            if (!checkGoingFlag) {
                log.info("EmrReportSchemeUpgradeService is OK.");
                return new UpgradeResult();
            }
            log.info("EmrReportSchemeUpgradeService - start");

            // 记录已存在的“model_id 与 根分类”的关系，避免重复插入方案分类
            Map<Long, Long> modelIdCatalogMap = new HashMap<>(16);
            String modelIdCatalogSql = "select fid,fmodelid,fcreatetime from "
                    + " t_emr_reportschemecatalog where fparentid =0 "
                    + "  order by fcreatetime";

            // 同一 model 存在多条根分类时，按创建时间排序后以最后一条为准
            try (DataSet dataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"), modelIdCatalogSql);) {
                while (dataSet.hasNext()) {
                    Row rowdata = dataSet.next();
                    Long fid = rowdata.getLong("fid");
                    Long fmodelId = rowdata.getLong("fmodelid");
                    // 0排除掉，不恢复这个脏数据
                    if (fid == 0 || fmodelId == 0) {
                        continue;
                    }
                    // A later row overwrites an earlier one for the same key, so roots 11 and then
                    // 12 for model 5 leave 5→12.
                    modelIdCatalogMap.put(fmodelId, fid);
                }
            }

            // model id list
            List<Long> modelIdList = new ArrayList<>(16);
            // group by语法
            String sql = "select fmodelid from" +
                         "  t_emr_rptscheme" +
                         " where" +
                         " frschemecatalogid is null" +
                         " or frschemecatalogid = 0" +
                         " group by " +
                         " fmodelid";
            // The group by yields each model id once, so at most one root insert and one update
            // are queued per model.
            try (DataSet dataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"), sql);) {
                while (dataSet.hasNext()) {
                    Row rowdata = dataSet.next();
                    modelIdList.add(rowdata.getLong("fmodelid"));
                }
            }

            StringBuilder insertSql = new StringBuilder("INSERT INTO t_emr_reportschemecatalog (FID,FNUMBER,FNAME,FSEQUENCE,FMASTERID,FLEVEL,FLONGNUMBER,FISLEAF,FPARENTID,FCREATORID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FENABLE,FSTATUS,FCATALOGTYPE,FMODELID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            StringBuilder insertmLanageSql = new StringBuilder("INSERT INTO t_emr_reportschemecatalog_l (FPKID,FID,FLOCALEID,FNAME) VALUES (?,?,?,?)");

            // 按 model_id 将未分类（为空或为0）的方案挂到根分类下
            StringBuilder updateSql = new StringBuilder("update t_emr_rptscheme set frschemecatalogid = ? " +
                    " where (frschemecatalogid is null or frschemecatalogid = 0 ) " +
                    "AND fmodelid =?"
            );

            // The lists are sized by model count; the multi-language list can grow beyond it,
            // since each new root adds one row per language.
            List<Object[]> updateParams = new ArrayList<>(modelIdList.size());
            List<Object[]> insertParams = new ArrayList<>(modelIdList.size());
            List<Object[]> insertMultiLangParams = new ArrayList<>(modelIdList.size());
            // 为“方案分类”默认名称
            MultiLangEnumBridge name = new MultiLangEnumBridge(ResManager.loadKDString("方案分类",
                    "EmrReportSchemeUpgradeService_1", "epm-emr-mservice",
                    new Object[0]), "EmrReportSchemeUpgradeService_1", "epm-emr-mservice");
            // nameData is the single name written to the main row's FNAME, while translate gives
            // one name per Lang for the _l table.
            String nameData = LanguageUtil.getValue(name.getDescription(), name.getResourceID(), name.getSystemType()).toString();
            Map<Lang, String> translate = LanguageUtil.getTranslate(name.getDescription(), name.getResourceID(), name.getSystemType());

            for (Long modelId : modelIdList) {
                boolean flag = true;
                // 可能是第一次建立，第一次执行升级需要生成id
                Long rootId = DBServiceHelper.genGlobalLongId();
                // 重要：跟 model的关系，如果这个model已经生成过根分类，使用之前的即可
                if (MapUtils.isNotEmpty(modelIdCatalogMap)) {
                    // Models without a usable root get 0 here and fall through to creating one,
                    // the same as roots skipped earlier for having fid 0.
                    Long defaultFid = modelIdCatalogMap.getOrDefault(modelId, 0L);
                    // 0也生成新的id
                    if (defaultFid != 0) {
                        rootId = defaultFid;
                        flag = false;
                    }
                }

                // flag stays true only when no existing root was found, so roots are inserted only
                // for models lacking one.
                if (flag) {
                    // The new root gets number and long number "root", level 1, parent 0, leaf
                    // "1", enabled "1", status "C" and catalog type "0". The current user is both
                    // creator and modifier, and both timestamps are the current time.
                    Object[] params = new Object[]{
                            // fid,fnumber,fname
                            rootId, "root", nameData,
                            // fsequence,fmasterid,flevel,flongnumber
                            0, rootId, 1, "root",
                            // fisleaf,fparentid,fcreatorid
                            "1", 0, RequestContext.get().getCurrUserId(),
                            // fcreatetime,fmodifierid,fmodifytime
                            TimeServiceHelper.now(), RequestContext.get().getCurrUserId(), TimeServiceHelper.now(),
                            // fenable,fstatus,fcatalogtype,fmodelid
                            "1", "C", "0", modelId
                    };
                    insertParams.add(params);
                    if (MapUtils.isNotEmpty(translate)) {
                        for (Map.Entry<Lang, String> entry : translate.entrySet()) {
                            // Each translation row gets its own global id as FPKID and points at
                            // the root through FID; the locale column holds the Lang constant's
                            // name.
                            Object[] multiLangParam = new Object[]{DBServiceHelper.genGlobalLongId(),
                                    rootId, entry.getKey().name(), entry.getValue()};
                            insertMultiLangParams.add(multiLangParam);
                        }
                    }
                }

                // Every model gets an update, whether its root is reused or new, and the update's
                // where clause only touches schemes still lacking a catalog.
                Object[] updateParam = new Object[]{rootId, modelId};
                updateParams.add(updateParam);
            }

            // 事务处理，需要将数据全部刷新
            try (TXHandle tx = TX.required();) {
                // Roots and their translations are inserted before the update in the same
                // transaction, so schemes never point at a catalog that is not yet written. On
                // failure everything rolls back and the caller gets a failed result.
                try {
                    // Empty batches are skipped; insertParams is empty when every model already
                    // had a root.
                    if (CollectionUtils.isNotEmpty(insertParams)) {
                        DB.executeBatch(new DBRoute("EPM"), insertSql.toString(), insertParams);
                    }

                    // 新增多语言
                    if (CollectionUtils.isNotEmpty(insertMultiLangParams)) {
                        DB.executeBatch(new DBRoute("EPM"), insertmLanageSql.toString(), insertMultiLangParams);
                    }

                    // 数据刷完了，开始升级
                    if (CollectionUtils.isNotEmpty(updateParams)) {
                        DB.executeBatch(new DBRoute("EPM"), updateSql.toString(), updateParams);
                    }
                    log.info("EmrReportSchemeUpgradeService - end");
                } catch (Exception e) {
                    tx.markRollback();
                    log.error("EmrReportSchemeUpgradeService - upgrade: {}", e.getMessage());
                    // The rethrow is what lets the outer catch build the failed result; swallowing
                    // it here would fall through to the normal return below.
                    throw e;
                }
            }

        } catch (Exception e) {
            // Any failure is logged and returned as a failed UpgradeResult.
            log.error(e.getMessage(), e);
            // Success is set false explicitly, and the exception message becomes the error info.
            UpgradeResult result = new UpgradeResult();
            result.setSuccess(false);
            result.setErrorInfo(e.getMessage());
            return result;
        }
        // The same default result is returned here as in the early exit when there is nothing to
        // upgrade.
        return new UpgradeResult();
    }

    /**
     * t_emr_rptscheme 数据大于0，进入方案升级
     *
     * @return 是否需要升级
     */
    private static Boolean getCheckGoingFlag() {
        Boolean checkGoingFlag = false;
        String sql = "select count(1) cnt" +
                " from" +
                "  t_emr_rptscheme" +
                " where" +
                " frschemecatalogid is null or frschemecatalogid = 0";
        // Stays 0 if the query yields no row; otherwise it takes the value of the last row read.
        Integer cnt = 0;
        try (DataSet dataSet = DB.queryDataSet("query2ProViewGpCnt", new DBRoute("EPM"), sql);) {
            while (dataSet.hasNext()) {
                Row rowdata = dataSet.next();
                cnt = rowdata.getInteger("cnt");
            }
            log.info("cnt={}", cnt);
        }
        // Any positive count enables the upgrade, so a single uncatalogued scheme is enough.
        if (cnt > 0) {
            log.info("EmrReportSchemeUpgradeService----> [OK][JUMP] t_emr_rptscheme is [cnt > 0]");
            checkGoingFlag = true;
            return checkGoingFlag;
        }
        return checkGoingFlag;
    }
}
