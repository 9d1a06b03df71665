package kd.epm.emr.mservice;

public interface McConvertMsService {

    /**
     * @param ctxStr
     * @param conditionStr
     * @param orgNodeIdStr
     */
    void mcConvert(String ctxStr, String conditionStr, String orgNodeIdStr);
}
