// Stand-in for the base library's business-model field bean (a row of emr_relationmodelentity).
package kd.epm.epbs.common.model.bean;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DataTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.MdDimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class BizModelFieldBean implements IBizModelDim {

    private final EpbsModelCache modelCache;
    private final long id;
    private final String number;
    private final ILocaleString name;
    private final long dimensionId;
    private final boolean metric;
    private final String dataType;
    private final List<Long> viewIds;
    private final boolean enable;
    private final boolean mustInput;

    public BizModelFieldBean(EpbsModelCache modelCache, long id, String number, ILocaleString name, long dimensionId,
                             boolean metric, String dataType, List<Long> viewIds, boolean enable, boolean mustInput) {
        this.modelCache = modelCache;
        this.id = id;
        this.number = number;
        this.name = name;
        this.dimensionId = dimensionId;
        this.metric = metric;
        this.dataType = dataType;
        this.viewIds = viewIds;
        this.enable = enable;
        this.mustInput = mustInput;
    }

    @Override
    public Long getId() { return id; }

    @Override
    public String getNumber() { return number; }

    @Override
    public ILocaleString getName() { return name; }

    @Override
    public String getNameString() { return name == null ? null : name.getLocaleValue(); }

    @Override
    public Long getDimensionId() { return dimensionId; }

    @Override
    public DimensionBean getDimensionBean() { return modelCache.getDimensionById(dimensionId); }

    @Override
    public DimTypeEnum getDimType() {
        DimensionBean dimension = getDimensionBean();
        return dimension == null ? null : dimension.getDimType().getDimTypeEnum();
    }

    @Override
    public List<Long> getViewIds() { return viewIds; }

    @Override
    public Boolean isMetric() { return metric; }

    @Override
    public Boolean getEnable() { return enable; }

    @Override
    public Boolean getMustInput() { return mustInput; }

    @Override
    public MdDimTypeEnum getMdDimType() { return metric ? MdDimTypeEnum.METRIC : MdDimTypeEnum.DIMENSION; }

    @Override
    public DataTypeEnum getDataType() { return DataTypeEnum.of(dataType); }

    @Override
    public MemberBean getMember(String number) {
        if (dimensionId == 0L) {
            return null;
        }
        return EpbsMemberCacheHelper.get(modelCache.getModel().getId(), dimensionId).getMember(number, viewIds);
    }
}
