/*
 * Returns a model's report templates and template catalogs as lists of plain maps for callers that
 * expect untyped data. Each method returns an empty list without querying when the model id is 0.
 * Otherwise it loads rows filtered on the "model" field, sorted by sequence in descending order,
 * and copies chosen fields into one map per row under keys named after those fields.
 */
package kd.epm.emr.mservice.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.mservice.ISemanticService;

@SDKMsService
public class EmrSemanticServiceImpl implements ISemanticService {

	@Override
	public List<Map<String, Object>> getTemplateData(long modelId) {
		if(modelId == 0L){
			return new ArrayList<>();
		}
		QFilter qFilter = new QFilter("model", QCP.equals, modelId);
        DynamicObject[] templates = BusinessDataServiceHelper.load("emr_templateentity",
        		"id,number,name,templatecatalog,description,sequence" ,
                qFilter.toArray(), "sequence desc");
        // The list is presized to the row count because exactly one map is added per loaded
        // template.
        List<Map<String, Object>> result = new ArrayList<>(templates.length);
        for (DynamicObject template : templates) {
        	Map<String, Object> map = new HashMap<>(8);
        	map.put("id", template.getLong("id"));
        	map.put("number", template.getString("number"));
        	map.put("name", template.getString("name"));
        	DynamicObject catalogDy = template.getDynamicObject("templatecatalog");
        	// The catalog reference is flattened to its id, and 0 stands for a template without a
        	// catalog.
        	map.put("templatecatalog", catalogDy != null ? catalogDy.getLong("id") : 0L);
        	map.put("description", template.getString("description"));
        	// The sequence is copied as an int and keeps the descending order produced by the
        	// query.
        	map.put("sequence", template.getInt("sequence"));
        	result.add(map);
        }
        return result;
	}

	@Override
	public List<Map<String, Object>> getTemplateCatalogData(long modelId) {
		if(modelId == 0L){
			return new ArrayList<>();
		}
		QFilter qFilter = new QFilter("model", QCP.equals, modelId);
        DynamicObject[] catalogs = BusinessDataServiceHelper.load("emr_templatecatalog",
        		"id,number,name,model,sequence" ,
                qFilter.toArray(), "sequence desc");
        List<Map<String, Object>> result = new ArrayList<>(catalogs.length);
        // Catalog maps carry only id, number, name and sequence. The model field is loaded but not
        // copied.
        for (DynamicObject catalog : catalogs) {
        	Map<String, Object> map = new HashMap<>(8);
        	map.put("id", catalog.getLong("id"));
        	map.put("number", catalog.getString("number"));
        	map.put("name", catalog.getString("name"));
        	map.put("sequence", catalog.getInt("sequence"));
        	result.add(map);
        }
        return result;
	}

}
