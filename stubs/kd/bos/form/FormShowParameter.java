// Stand-in for the platform's form show parameter: form, page id, caption and custom parameters.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {

    private String formId;
    private String pageId;
    private String caption;
    private final Map<String, Object> customParams = new LinkedHashMap<>();

    public String getFormId() { return formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public String getPageId() { return pageId; }

    public void setPageId(String pageId) { this.pageId = pageId; }

    public String getCaption() { return caption; }

    public void setCaption(String caption) { this.caption = caption; }

    public Map<String, Object> getCustomParams() { return customParams; }

    public void setCustomParam(String key, Object value) { customParams.put(key, value); }
}
