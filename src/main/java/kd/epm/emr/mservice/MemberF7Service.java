package kd.epm.emr.mservice;

import java.util.List;
import java.util.Map;

public interface MemberF7Service {


    /**
     * 获取打开f7单选的数据
     * @param param
     * @return
     */
    Map<String,Object> openSingleF7(Map<String,Object> param);

    /**
     * 获取打开f7多选的数据
     * @param param
     * @return
     */
    Map<String,Object> openMultiF7(Map<String,Object> param);


    /**
     * 根据维度过滤成员ID获取成员名称列表
     * @param param
     * @return
     */
    String getDimensionFilterText(Map<String,Object> param);


    /**
     * 根据长编码获获取f7维度成员ID列表
     * @param param
     * @return
     */
    List<Long> getDimensionFilterMembers(Map<String,Object> param);



}
