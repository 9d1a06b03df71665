/*
 * Declares one operation that takes a parameter map and returns a string.
 */
package kd.epm.emr.mservice;

import java.util.Map;

public interface AdjustDeleteService {

    String execute(Map<String, Object> param);

}
