// Stand-in for the base library's unified sync service contract.
package kd.epm.epbs.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEpicSyncService extends IEpmModelService, IEpmDimensionService, ISemanticService {

    Map<Long, Boolean> batchHasDataChanges(List<Long> modelIds, Map<Long, Date> sinceTimeMap);
}
