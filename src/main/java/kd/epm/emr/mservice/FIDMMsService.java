/*
 * Declares one operation that maps string parameters to a map of object values.
 */
package kd.epm.emr.mservice;

import java.util.Map;

public interface FIDMMsService {

    Map<String,Object> execute(Map<String,String> param);
}
