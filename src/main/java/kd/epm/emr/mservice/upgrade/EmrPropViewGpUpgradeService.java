/*
 * Fills t_emr_prop_viewgp with link rows that pair each property definition with group nodes of
 * t_emr_struct_view on the same dimension. A pre-check decides whether to run at all. The method
 * then reads all definitions and splits them by whether their business model id is 0. It queries
 * matching group nodes for each definition and gives every link a new global id. All links are
 * written in one batch insert at the end, and any exception is logged and reported as a failed
 * UpgradeResult.
 */
package kd.epm.emr.mservice.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.epm.emr.mservice.entity.EmrPropViewgp;
import kd.epm.emr.mservice.entity.EmrPropertyDefined;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.GlobalIdUtil;

/**
 * 更新引用属性-取值方式升级
 */
@SDKMsService
public class EmrPropViewGpUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(EmrPropViewGpUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        try {
            ///--判断是否升级此包（按条件判断 升级过不更新）
            ///--1:判断是否升级过
            Boolean checkGoingFlag = getCheckGoingFlag();
            // The upgrade runs only when the link table is empty and definitions exist; otherwise
            // success is returned with no change, so a second run after a successful insert does
            // nothing.
            if (!checkGoingFlag) {
                log.info("EmrPropViewGpUpgradeService is OK.");
                return new UpgradeResult();
            }
            ///--开始升级
            List<EmrPropertyDefined> emrPropertyDefinedList = new ArrayList<>(16);
            // Every definition is read into memory before any group lookup, with no filter on the
            // source table.
            String sql = "select fid,fbizmodelid,fdimensionid from t_emr_propertydefined" ;
            try (DataSet dataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"),sql);) {
                while (dataSet.hasNext()){
                    final Row rowdata = dataSet.next();
                    EmrPropertyDefined emrPropertyDefined = new EmrPropertyDefined();
                    emrPropertyDefined.setfId(rowdata.getLong("fid"));
                    emrPropertyDefined.setfDimensionId(rowdata.getLong("fdimensionid"));
                    emrPropertyDefined.setfBizmodelId(rowdata.getLong("fbizmodelid"));
                    emrPropertyDefinedList.add(emrPropertyDefined);
                }
            }
            List<EmrPropViewgp> emrPropViewgpList = new ArrayList<>(16);
            //将值为0的筛选到集合A中，将其他值放入集合B中
            List<EmrPropertyDefined> commonPropList = emrPropertyDefinedList.stream()
                    .filter(q -> q.getfBizmodelId() == 0)
                    .collect(Collectors.toList());
            List<EmrPropertyDefined> privatePropList = emrPropertyDefinedList.stream()
                    .filter(q -> q.getfBizmodelId() != 0)
                    .collect(Collectors.toList());

            //公共的
            for (EmrPropertyDefined emrPropertyDefined : commonPropList) {
                // Common definitions match group nodes by dimension alone: a definition with
                // dimension 100 and model 0 links to every group node of dimension 100, whatever
                // that node's business model.
                String sqlCommon = " SELECT fid as gpid FROM t_emr_struct_view where fisgroup = '1' and fdimensionid=" + emrPropertyDefined.getfDimensionId() ;
                try (DataSet commonDataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"),sqlCommon);) {
                    while (commonDataSet.hasNext()){
                        final Row rowdata = commonDataSet.next();
                        EmrPropViewgp emrPropViewgp = new EmrPropViewgp();
                        // Each link row gets a freshly generated global id as its primary key.
                        Long vid = GlobalIdUtil.genGlobalLongId();
                        emrPropViewgp.setFpkid(vid);
                        emrPropViewgp.setFid(emrPropertyDefined.getfId());
                        emrPropViewgp.setFbasedataid(rowdata.getLong("gpid"));
                        emrPropViewgpList.add(emrPropViewgp);
                    }
                }
            }

            //私有的
            for (EmrPropertyDefined emrPropertyDefined : privatePropList) {
                // Private definitions also require the node's business model to equal theirs, so a
                // definition with dimension 100 and model 5 links only to the model-5 group nodes
                // of dimension 100.
                String sqlPrivate = " SELECT fid as gpid FROM t_emr_struct_view where fisgroup = '1' and fdimensionid=" + emrPropertyDefined.getfDimensionId() + " and fbizmodelid ="+emrPropertyDefined.getfBizmodelId();
                try (DataSet privateDataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"),sqlPrivate);) {
                    while (privateDataSet.hasNext()){
                        final Row rowdata = privateDataSet.next();
                        Long vid = GlobalIdUtil.genGlobalLongId();
                        EmrPropViewgp emrPropViewgp = new EmrPropViewgp();
                        emrPropViewgp.setFpkid(vid);
                        emrPropViewgp.setFid(emrPropertyDefined.getfId());
                        emrPropViewgp.setFbasedataid(rowdata.getLong("gpid"));
                        emrPropViewgpList.add(emrPropViewgp);
                    }
                }
            }


            // One parameterized statement is reused for every row, with values bound in the order
            // fpkid, fid, fbasedataid.
            StringBuilder insertSql = new StringBuilder("INSERT INTO t_emr_prop_viewgp (fpkid, fid, fbasedataid) VALUES (?,?,?)");
            List<Object[]> insertParams = new ArrayList<>(emrPropViewgpList.size());
            for (EmrPropViewgp emrPropViewgp : emrPropViewgpList) {
                Object[] params = new Object[3];
                params[0] = emrPropViewgp.getFpkid();
                params[1] = emrPropViewgp.getFid();
                params[2] = emrPropViewgp.getFbasedataid();
                insertParams.add(params);
            }
            // The insert happens only after every lookup has finished, so an exception in any
            // query leaves the table without new rows.
            DB.executeBatch(new DBRoute("EPM"), insertSql.toString(), insertParams);

        } catch (Exception e) {
            // Failures are logged and returned as a failed result.
            log.error(e.getMessage(), e);
            UpgradeResult result = new UpgradeResult();
            result.setSuccess(false);
            result.setErrorInfo(e.getMessage());
            return result;
        }

        return new UpgradeResult();
    }

    /**
     * Returns true only when t_emr_prop_viewgp has no rows and t_emr_propertydefined has at least
     * one; in every other case it returns false.
     */
    private static Boolean getCheckGoingFlag() {
        // 获取值
        Boolean checkGoingFlag = true;
        //获取t_emr_prop_viewgp表数据
        String sql = "select count(fid) cnt from t_emr_prop_viewgp";
        // Starting at 0 means an empty result set counts as an empty table; otherwise the value of
        // the last row read is kept.
        Integer cnt = 0;
        try (DataSet cntDataSet = DB.queryDataSet("query2ProViewGpCnt", new DBRoute("EPM"), sql);) {
            while (cntDataSet.hasNext()) {
                final Row rowdata = cntDataSet.next();
                cnt = rowdata.getInteger("cnt");
            }
            log.info("cnt=" + cnt);
        }

        //如果已有数据则中断升级动作
        if (cnt > 0) {
            log.info("EmrPropViewGpUpgradeService----> [OK][JUMP] t_emr_prop_viewgp is [cnt > 0]");
            //中断前置和核心逻辑
            checkGoingFlag = false;
            return checkGoingFlag;
        }

        //获取t_emr_propertydefined表数据
        Integer cnt2 = 0;
        String sql2 = "select count(fid) cnt2 from t_emr_propertydefined" ;
        try (DataSet cnt2DataSet = DB.queryDataSet("query2devMetadataPage", new DBRoute("EPM"),sql2);) {
            while (cnt2DataSet.hasNext()){
                final Row rowdata = cnt2DataSet.next();
                cnt2 = rowdata.getInteger("cnt2");
            }
            log.info("cnt=" + cnt2);
        }

        //如果数据为0则中断升级动作
        if (cnt2 == 0) {
            log.info("EmrPropViewGpUpgradeService----> [OK][JUMP] t_emr_prop_viewgp is [cnt2 = 0]");
            //中断前置和核心逻辑
            checkGoingFlag = false;
            return checkGoingFlag;
        }
        return checkGoingFlag;
    }
}
