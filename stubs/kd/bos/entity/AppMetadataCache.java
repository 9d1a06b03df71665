// Stand-in for the platform's application metadata cache: applications (bos_app) and menus (bos_appmenu) from store rows.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class AppMetadataCache {

    private AppMetadataCache() {
    }

    public static AppInfo getAppInfo(String appNumber) {
        DynamicObject[] apps = BusinessDataServiceHelper.load("bos_app", "", new QFilter("number", "=", appNumber).toArray());
        return apps.length == 0 ? null : new AppInfo(apps[0].getString("id"));
    }

    /** The menu of that id in the application, or null. */
    public static AppMenuInfo getAppMenuInfo(String appNumber, String menuId) {
        DynamicObject[] menus = BusinessDataServiceHelper.load("bos_appmenu", "",
                new QFilter("app.number", "=", appNumber).and(new QFilter("id", "=", menuId)).toArray());
        if (menus.length == 0) {
            return null;
        }
        AppMenuInfo menu = new AppMenuInfo();
        menu.setId(menus[0].getString("id"));
        return menu;
    }
}
