// Stand-in for the base library's rule execution parameter: the common parameters (dimension number -> member id, member number).
package kd.epm.epbs.business.rules.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class BizRuleExecParam {

    private BizRuleExecCommonParam commonParam = new BizRuleExecCommonParam();

    public BizRuleExecCommonParam getCommonParam() { return commonParam; }

    public void setCommonParam(BizRuleExecCommonParam commonParam) { this.commonParam = commonParam; }

    public void addCommonParamPair(String dimNumber, Long memberId, String memberNumber) {
        commonParam.getParams().put(dimNumber, new Pair(memberId, memberNumber));
    }

    public static class BizRuleExecCommonParam {

        private Map<String, Pair> params = new LinkedHashMap<>();

        public Map<String, Pair> getParams() { return params; }

        public void setParams(Map<String, Pair> params) { this.params = params; }
    }

    public static class Pair {

        public Long p1;
        public String p2;

        public Pair() {
        }

        public Pair(Long p1, String p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }
}
