// Stand-in for the base library's model service contract.
package kd.epm.epbs.mservice;

import java.util.List;

import kd.epm.epbs.business.model.dimension.EpmBizModel;
import kd.epm.epbs.business.model.dimension.EpmBusinessDomain;

public interface IEpmModelService {

    List<EpmBusinessDomain> getBusinessDomainList(long modelId);

    List<EpmBizModel> getBizModelList(long modelId);
}
