/*
 * Copies existing data-adjustment permission grants onto three list forms during an upgrade. User
 * permissions are processed first, then role permissions. Each pass loads the permission records
 * filtered on the adjustment form and skips any record that already has a data-input list entry.
 * For every adjustment-form entry in the remaining records, it appends clones that are retargeted
 * through a fixed permission-item mapping. All loaded records of a pass are saved together at the
 * end, and original entries are never removed.
 */
package kd.epm.emr.mservice.upgrade;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;

/**
 * 数据任务调整->权限
 */
@SDKMsService
public class EmrDataAdjustPermUpgradeService implements IUpgradeService {

    /**
     * Form ids compared with or written into an entry's form field: the adjustment form is the
     * only source, and the other three are the only targets of clones.
     */
    public static final String EMR_DATA_INPUT_LIST = "emr_datainputlist";
    public static final String EMR_DATA_ADJUST_LIST = "emr_dataadjustlist";
    public static final String EMR_DATA_SCHEME_LIST = "emr_dataschemelist";
    public static final String EMR_DATA_ADJUSTMENT = "emr_dataadjustment";

    // 权限点标识定义
    public static final String PERMISSION_QUERY = "47150e89000000ac";
    /**
     * Permission-item ids are opaque strings compared with the entry's permission-item id; MODIFY
     * is only ever written into clones and never matched.
     */
    public static final String PERMISSION_MODIFY = "0AQ3YJ2LET+U";
    public static final String PERMISSION_IMPORT = "4M06VK=L8VOE";
    public static final String PERMISSION_INPUT = "4M07/7F35W3=";
    public static final String PERMISSION_EDIT_SCHEME = "4NNBQRFJ5OE6";
    public static final String PERMISSION_SUBMIT = "4W/ANWYAG+UN";
    public static final String PERMISSION_AUDIT = "4W/AQRJAL0WD";

    private static final Log log = LogFactory.getLog(EmrDataAdjustPermUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        try {
            // User grants are handled before role grants in one try. If the user step throws, the
            // role step is skipped. Errors are logged and returned as a failed UpgradeResult.
            upgradeDataAdjustUserPerm();
            upgradeDataAdjustRolePerm();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            UpgradeResult result = new UpgradeResult();
            result.setSuccess(false);
            result.setErrorInfo(e.getMessage());
            return result;
        }
        // Both paths start from a default UpgradeResult, and only setSuccess(false) marks a
        // failure, so the default one stands for success.
        return new UpgradeResult();
    }

    /**
     * 升级用户权限->数据调整相关点->数据输入
     */
    private void upgradeDataAdjustUserPerm() {
        // 查询的字段
        Set<String> entryPropKeys = Sets.newHashSet("controlmode",
                "permitem", "entitytype", "bizapp", "source",
                "bizroleid", "userfield", "dim_id", "dim_type", "includesub");
        // Produces a comma-joined field list such as
        // "entryentity.permitem,entryentity.controlmode,..."; the HashSet gives no fixed order.
        String selectProperties = entryPropKeys.stream()
                .map(e -> "entryentity." + e)
                .collect(Collectors.joining(","));

        // 1.1 查询数据调整相关的权限点
        QFilter filter = new QFilter("entryentity.entitytype.id", "=", EMR_DATA_ADJUSTMENT);
        // The "_id" keys read the id of the referenced permission item and form from each entry,
        // which is what the string constants are compared with.
        dealPermRecordUpgrade("perm_userperm", selectProperties, filter,
                "entryentity", "permitem_id", "entitytype_id");

    }

    /**
     * 升级角色权限-> 数据调整相关点->数据输入
     */
    private void upgradeDataAdjustRolePerm() {
        // 1.2 查询数据调整相关的权限点
        Set<String> entryPropKeys = Sets.newHashSet("entity",
                "permitem", "inheritmode", "controlmode", "bizapp",
                "droleid");

        // Role entries get the same select pattern under the "roleperm." prefix.
        String selectProperties = entryPropKeys.stream()
                .map(e -> "roleperm." + e)
                .collect(Collectors.joining(","));

        // Role entries keep their form in "entity" instead of "entitytype", so both the filter and
        // the form key passed below differ from the user pass.
        QFilter filter = new QFilter("roleperm.entity", "=", EMR_DATA_ADJUSTMENT);
        dealPermRecordUpgrade("perm_roleperm", selectProperties, filter,
                "roleperm", "permitem_id", "entity_id");
    }

    /**
     * 处理权限点关联升级
     *
     * @param entityName        实体标识
     * @param selectProperties  查询字段，包含明细
     * @param filter            过滤器
     * @param detailEntryKey    明细分录字段
     * @param permItemPropKey   权限点标识字段
     * @param entityTypePropKey 表单ID
     */
    private void dealPermRecordUpgrade(String entityName, String selectProperties, QFilter filter, String detailEntryKey, String permItemPropKey, String entityTypePropKey) {

        // The loop below checks each entry's form id itself rather than relying on the filter to
        // narrow the entries.
        DynamicObject[] load = BusinessDataServiceHelper.load(entityName, selectProperties, filter.toArray());

        // With no records loaded, nothing is changed and save is not called.
        if (load != null && load.length > 0) {
            for (DynamicObject object : load) {
                DynamicObjectCollection permRecord = object.getDynamicObjectCollection(detailEntryKey);

                //  如果新数据已经存在了，跳过
                boolean alreadyExists = permRecord.stream().anyMatch(e -> EMR_DATA_INPUT_LIST.equals(e.getString(entityTypePropKey)));
                if (alreadyExists) {
                    continue;
                }

                // Clones are collected first and appended after the scan, so the loop over
                // permRecord never runs over a collection it is changing.
                List<DynamicObject> addRecord = new ArrayList<>(10);

                for (DynamicObject perm : permRecord) {
                    // Entries for other forms are left as they are; only adjustment-form entries
                    // produce clones, and their originals stay in the record.
                    if (!EMR_DATA_ADJUSTMENT.equals(perm.getString(entityTypePropKey))) {
                        continue;
                    }

                    // 处理数据权限关系对应
                    dealPermItemMapping(addRecord, perm, permItemPropKey, entityTypePropKey);
                }
                if (!addRecord.isEmpty()) {
                    // The new entries exist only in memory until the single save after the loop.
                    permRecord.addAll(addRecord);
                }
            }
            // One save covers every loaded record, including those skipped or left unchanged.
            SaveServiceHelper.save(load);
        }

    }

    /**
     * 处理权限映射
     *
     * @param addRecord         新增的分录
     * @param perm              原始记录行
     * @param permItemPropKey   权限点字段
     * @param entityTypePropKey 表单字段
     */
    private void dealPermItemMapping(List<DynamicObject> addRecord, DynamicObject perm, String permItemPropKey, String entityTypePropKey) {
        // Example: an adjustment entry with the INPUT item yields two clones, one on the
        // data-input list with INPUT kept and one on the adjust list with the item changed to
        // MODIFY. Items outside the mapping add nothing.
        String permItem = perm.getString(permItemPropKey);
        // 查询 -> 数据输入、数据调整、调整方案
        if (PERMISSION_QUERY.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_INPUT_LIST, null, null));
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_ADJUST_LIST, null, null));
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_SCHEME_LIST, null, null));
            // 导入 -> 数据输入
        } else if (PERMISSION_IMPORT.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_INPUT_LIST, null, null));
            // 输入 -> 数据输入、数据调整 / 修改
        } else if (PERMISSION_INPUT.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_INPUT_LIST, null, null));
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_ADJUST_LIST, permItemPropKey, PERMISSION_MODIFY));
            // 编辑方案 -> 调整方案 / 修改
        } else if (PERMISSION_EDIT_SCHEME.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_SCHEME_LIST, permItemPropKey, PERMISSION_MODIFY));
            // 提交 -> 数据调整 / 提交
        } else if (PERMISSION_SUBMIT.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_ADJUST_LIST, null, null));
            // 审核 -> 数据调整 / 审核
        } else if (PERMISSION_AUDIT.equals(permItem)) {
            addRecord.add(getCloneDy(perm, entityTypePropKey, EMR_DATA_ADJUST_LIST, null, null));
        }
    }


    /**
     * 复制新的数据
     *
     * @param perm              权限数据
     * @param entityTypeKey     表单字段
     * @param entityType        表单类型
     * @param permItemKey       权限点字段
     * @param permItem          权限标识
     * @return 新的数据
     */
    private DynamicObject getCloneDy(DynamicObject perm, String entityTypeKey, String entityType, String permItemKey, String permItem) {
        // Each call makes its own copy of the source entry, so several clones from one entry can
        // be retargeted independently.
        DynamicObject clone = (DynamicObject) OrmUtils.clone(perm, false, true);

        // A null key or value in either pair leaves that field as it was cloned, which is how the
        // mapping keeps the original permission item.
        if (entityTypeKey != null && entityType != null) {
            clone.set(entityTypeKey, entityType);
        }
        if (permItemKey != null && permItem != null) {
            clone.set(permItemKey, permItem);
        }

        return clone;
    }
}
