/*
 * Declares a lookup that takes a set of app ids and returns AppMenuInfo lists in a map keyed by
 * string.
 */
package kd.epm.emr.mservice;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.AppMenuInfo;

public interface PublishedMenusService {

    Map<String, List<AppMenuInfo> > getPublishedMenus(Set<String> appIds);
}
