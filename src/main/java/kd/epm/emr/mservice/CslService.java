package kd.epm.emr.mservice;

public interface CslService {



    /**
     * 传入单位 执行
     * @param ctxStr
     * @param conditionStr
     * @param orgNodeIdStr
     */
    public void cslCalculate(String ctxStr, String conditionStr, String orgNodeIdStr);



}
