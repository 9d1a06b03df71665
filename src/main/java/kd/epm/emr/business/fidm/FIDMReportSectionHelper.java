/*
 * Reads a report template's row, column and page field members and, from a JSON request, builds a
 * grid summary of a business model's measures. Both entry points load the template through
 * getTemplate, which throws when the template is absent, and toFields turns its entries into maps
 * per place. The export overrides those maps with the request's values, aggregates the cube by row
 * and column fields under all member filters, then lays the results out as rows by columns
 * serialized to JSON.
 */
package kd.epm.emr.business.fidm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.epm.emr.business.analysis.qing.QingCalcHelper;
import kd.epm.emr.business.fidm.dto.FIDMReportExportDTO;
import kd.epm.emr.business.report.helper.ReportTemplateHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.util.IDUtils;

public final class FIDMReportSectionHelper {

    private FIDMReportSectionHelper() {
    }

    /** 模板行、列、页面的字段及其成员（报表方案不限定模板的字段） */
    public static FIDMReportExportDTO getTemplateFieldsDisplayInfo(Long modelId, Long rptSchemeId, Long templateId) {
        return toFields(getTemplate(modelId, templateId));
    }

    /**
     * Each getFieldMembers call returns a new map, so override may mutate these maps without
     * changing the template.
     */
    private static FIDMReportExportDTO toFields(DynamicObject template) {
        FIDMReportExportDTO dto = new FIDMReportExportDTO();
        dto.setModelId(template.getLong("model"));
        dto.setTemplateId(template.getLong("id"));
        dto.setRowFields(ReportTemplateHelper.getFieldMembers(template, ReportTemplateHelper.ROW));
        dto.setColumnFields(ReportTemplateHelper.getFieldMembers(template, ReportTemplateHelper.COLUMN));
        dto.setPageFields(ReportTemplateHelper.getFieldMembers(template, ReportTemplateHelper.PAGE));
        return dto;
    }

    /** 输入如 {"modelId":1,"templateId":51,"pageFields":{"Entity":["SubB"]}}，所给字段替换模板成员；返回页面成员下行 x 列的度量汇总（JSON） */
    public static String exportReportByFIDMDTO(String input) {
        // The request and the template's own fields share the DTO type; only the model id,
        // template id and field maps are read from the request.
        FIDMReportExportDTO request = JSON.parseObject(input, FIDMReportExportDTO.class);
        DynamicObject template = getTemplate(request.getModelId(), request.getTemplateId());
        FIDMReportExportDTO fields = toFields(template);
        // Request maps replace whole field entries: a field in both keeps only the request's
        // members, and a field only in the template keeps its own.
        Map<String, List<String>> rowFields = override(fields.getRowFields(), request.getRowFields());
        Map<String, List<String>> columnFields = override(fields.getColumnFields(), request.getColumnFields());
        Map<String, List<String>> pageFields = override(fields.getPageFields(), request.getPageFields());
        // Later puts win, so for a field placed in several places the column members take
        // precedence, then the row members, then the page members.
        Map<String, List<String>> memberFilter = new LinkedHashMap<>(pageFields);
        memberFilter.putAll(rowFields);
        memberFilter.putAll(columnFields);
        // Grouping is by row fields, then column fields; this order fixes the layout of every cell
        // key.
        List<String> groupFields = new ArrayList<>(rowFields.keySet());
        groupFields.addAll(columnFields.keySet());
        BizModelBean bizModel = ReportTemplateHelper.getBizModel(template);
        // Every metric field of the business model is a measure, in field collection order.
        List<String> measures = bizModel.getBizModelDimCollection().stream().filter(IBizModelDim::isMetric).map(IBizModelDim::getNumber).toList();
        Map<List<Object>, Map<String, Object>> cells = new HashMap<>();
        for (Map<String, Object> values : QingCalcHelper.aggregate(bizModel.getNumber(), groupFields, measures, memberFilter)) {
            // Each aggregated row is indexed by its group values in groupFields order, e.g. row
            // field Entity and column field Year give the key [SubB, FY1].
            cells.put(groupFields.stream().map(values::get).toList(), values);
        }
        // Guava's cartesianProduct enumerates every member combination; fields A:[a1, a2] and
        // B:[b1] give [a1, b1] and [a2, b1]. With no column fields it gives one empty combination,
        // so each row still has one cell.
        List<List<String>> columns = Lists.cartesianProduct(new ArrayList<>(columnFields.values()));
        List<JSONObject> rows = new ArrayList<>();
        for (List<String> rowMembers : Lists.cartesianProduct(new ArrayList<>(rowFields.values()))) {
            List<Map<String, Object>> rowValues = new ArrayList<>();
            for (List<String> columnMembers : columns) {
                // The key is the row members followed by the column members, matching the
                // groupFields order used when the cells were indexed.
                List<Object> key = new ArrayList<>(rowMembers);
                key.addAll(columnMembers);
                Map<String, Object> found = cells.get(key);
                Map<String, Object> cell = new LinkedHashMap<>();
                // A combination with no aggregated row gets zero for every measure instead of
                // being left out.
                measures.forEach(measure -> cell.put(measure, found == null ? BigDecimal.ZERO : found.get(measure)));
                rowValues.add(cell);
            }
            // JSONObject(true) keeps insertion order, so keys serialize in the order they are put.
            rows.add(new JSONObject(true).fluentPut("members", rowMembers).fluentPut("values", rowValues));
        }
        // Output holds the row and column field numbers, the resolved page members, every column
        // combination, and for each row combination its members with one measure map per column.
        return new JSONObject(true).fluentPut("rowFields", rowFields.keySet()).fluentPut("columnFields", columnFields.keySet())
                .fluentPut("pageFields", pageFields).fluentPut("columns", columns).fluentPut("rows", rows).toJSONString();
    }

    private static Map<String, List<String>> override(Map<String, List<String>> fieldMembers, Map<String, List<String>> overrides) {
        if (overrides != null) {
            // Mutates and returns the template's map; a null request map leaves that place's
            // fields as they were.
            fieldMembers.putAll(overrides);
        }
        return fieldMembers;
    }

    private static DynamicObject getTemplate(Long modelId, Long templateId) {
        DynamicObject template = ReportTemplateHelper.getTemplate(IDUtils.toLong(modelId), IDUtils.toLong(templateId));
        if (template == null) {
            // Reached both when the template does not exist and when it belongs to another model;
            // the exception names the model and template ids.
            throw new KDBizException(String.format("体系%s下没有报表模板%s。", modelId, templateId));
        }
        return template;
    }
}
