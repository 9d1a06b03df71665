// Stand-in for the base library's dimension service contract.
package kd.epm.epbs.mservice;

import java.util.Date;
import java.util.List;

import kd.epm.epbs.business.model.dimension.EpmDimension;
import kd.epm.epbs.business.model.dimension.EpmMember;

public interface IEpmDimensionService {

    List<EpmDimension> getDimensionsWithViews(long modelId);

    List<Long> getMemberIds(long modelId, long dimId, int page, int size);

    List<EpmMember> getChangedMembers(long modelId, long dimId, Date sinceTime, int page, int size);
}
