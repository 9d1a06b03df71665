package kd.epm.emr.mservice;

public interface ConvertService {

    /**
     * @param ctxStr
     * @param conditionStr
     * @param orgNodeIdStr
     */
    public void convert(String ctxStr, String conditionStr, String orgNodeIdStr);
}
