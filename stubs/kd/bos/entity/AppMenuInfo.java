// Stand-in for the platform's application menu entry.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppMenuInfo {

    private String id;
    private String appId;
    private String parentId;
    private LocaleString name;
    private String formId;
    private LocaleString formName;
    private String params;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public String getParentId() { return parentId; }

    public void setParentId(String parentId) { this.parentId = parentId; }

    public LocaleString getName() { return name; }

    public void setName(LocaleString name) { this.name = name; }

    public String getFormId() { return formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public LocaleString getFormName() { return formName; }

    public void setFormName(LocaleString formName) { this.formName = formName; }

    /** The menu parameters as JSON text. */
    public String getParams() { return params; }

    public void setParams(String params) { this.params = params; }
}
