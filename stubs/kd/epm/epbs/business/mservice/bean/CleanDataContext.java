// Stand-in for the base library's clear-data request: the cube and, per dimension field, the member numbers to clear.
package kd.epm.epbs.business.mservice.bean;

import java.util.List;
import java.util.Map;

public class CleanDataContext {

    private String cubeNum;
    private Map<String, List<String>> filter;

    public String getCubeNum() { return cubeNum; }

    public void setCubeNum(String cubeNum) { this.cubeNum = cubeNum; }

    public Map<String, List<String>> getFilter() { return filter; }

    public void setFilter(Map<String, List<String>> filter) { this.filter = filter; }
}
