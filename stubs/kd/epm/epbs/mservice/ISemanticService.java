// Stand-in for the base library's semantic-data service contract.
package kd.epm.epbs.mservice;

import java.util.List;
import java.util.Map;

public interface ISemanticService {

    List<Map<String, Object>> getTemplateData(long modelId);

    List<Map<String, Object>> getTemplateCatalogData(long modelId);
}
