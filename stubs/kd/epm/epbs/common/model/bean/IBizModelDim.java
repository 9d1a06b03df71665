// Stand-in for the base library's business-model field contract.
package kd.epm.epbs.common.model.bean;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DataTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.MdDimTypeEnum;

public interface IBizModelDim {

    Long getId();

    String getNumber();

    ILocaleString getName();

    String getNameString();

    /** The dimension the field takes its members from; 0 for a measure. */
    Long getDimensionId();

    DimensionBean getDimensionBean();

    DimTypeEnum getDimType();

    List<Long> getViewIds();

    Boolean isMetric();

    Boolean getEnable();

    Boolean getMustInput();

    MdDimTypeEnum getMdDimType();

    DataTypeEnum getDataType();

    /** The member of that number in the field's views. */
    MemberBean getMember(String number);
}
