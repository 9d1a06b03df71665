/*
 * Exposes report templates to the AI query feature: one call lists a model's templates in sequence
 * order, and another describes one template's layout. The layout is given as each row, column and
 * page field with its member numbers and display names, taken from the template's business model.
 */
package kd.epm.emr.business.ai.chatbi.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.emr.business.ai.chatbi.DimensionMembersResult;
import kd.epm.emr.business.ai.chatbi.ReportStructureResult;
import kd.epm.emr.business.report.helper.ReportTemplateHelper;
import kd.epm.emr.common.report.query.TemplateItem;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;

public class EmrAiTemplateService {

    public List<TemplateItem> queryTemplates(Long modelId) {
        List<TemplateItem> items = new ArrayList<>();
        // Ordered by the template's sequence field, so the list follows the configured template
        // order.
        for (DynamicObject template : BusinessDataServiceHelper.load("emr_templateentity", "",
                new QFilter("model", "=", modelId).toArray(), "sequence")) {
            items.add(ReportTemplateHelper.toTemplateItem(template));
        }
        return items;
    }

    /**
     * 模板不存在时为 null
     */
    public ReportStructureResult buildTemplateDataMap(Long templateId) {
        DynamicObject template = ReportTemplateHelper.getTemplate(0L, templateId);
        if (template == null) {
            return null;
        }
        BizModelBean bizModel = ReportTemplateHelper.getBizModel(template);
        ReportStructureResult result = new ReportStructureResult(bizModel.getNumber(), bizModel.getNameString());
        // Each of the three places is put into the result even when it has no fields, so readers
        // always find all three keys.
        for (String place : new String[]{ReportTemplateHelper.ROW, ReportTemplateHelper.COLUMN, ReportTemplateHelper.PAGE}) {
            List<DimensionMembersResult> fields = new ArrayList<>();
            ReportTemplateHelper.getFieldMembers(template, place).forEach((fieldNumber, memberNumbers) -> {
                IBizModelDim field = bizModel.getBizModelDimMap().get(fieldNumber);
                DimensionMembersResult dimField = new DimensionMembersResult(fieldNumber, field.getNameString());
                for (String number : memberNumbers) {
                    MemberBean member = field.getMember(number);
                    // A member number that the field cannot resolve is shown with the number
                    // itself as its name, so the entry is kept rather than dropped.
                    dimField.getMembers().put(number, member == null ? number : member.getName().getLocaleValue());
                }
                fields.add(dimField);
            });
            result.getFields().put(place, fields);
        }
        return result;
    }
}
