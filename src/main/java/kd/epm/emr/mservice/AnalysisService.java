package kd.epm.emr.mservice;

import java.util.Map;

public interface AnalysisService {


    /**
     * 获取数据源列表
     * 接口描述：获取可查询的数据库/模型列表信息(包含id,编码,名称)
     * @param params
     * @return
     */
    public String getDatabaseList(Map<String,Object> params);

    /**
     * 获取cube列表
     * 接口描述：获取集市或模型下的Cube列表信息(包含cubeId和cubeName)
     * @param params
     * @return
     */
    public String getCubeList(Map<String,Object> params);

    /**
     * 获取维度和指标
     * 接口描述：获取bd、分析、合并中的可以查询的维度指标
     * @param params
     * @return
     */
    public String getDimensionAndMeasureList(Map<String,Object> params);

    /**
     * 获取维度成员
     * 接口描述：获取，bd、合并、分析中的维度成员列表
     * @param params
     * @return
     */
    public String getDimensionMemberList(Map<String,Object> params);


    /**
     * 根据维度或者指标和维度过滤获取数据源
     * 接口描述：getDataSet：根据维度过滤、维度成员过滤和指标获取数据源
     * @param params
     * @return
     */
    public String getDataSet(Map<String,Object> params);




    /**
     * 接口描述：getDimensionFilterText：根据维度过滤获取成员名称列表
     * @param params
     * @return
     */
    public String getDimensionFilterText(Map<String,Object> params);


    /**
     * 接口描述：getDimensionFilterMembers：根据维度过滤获取成员id列表
     * @param params
     * @return
     */
    public String getDimensionFilterMembers(Map<String,Object> params);

}
