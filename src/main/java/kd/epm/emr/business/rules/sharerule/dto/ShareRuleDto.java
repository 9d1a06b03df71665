/*
 * Transfer form of a share rule. ShareRuleHelper converts it to and from the emr_sharerule record
 * through JSON maps, and ids travel as strings.
 */
package kd.epm.emr.business.rules.sharerule.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分摊规则；每条分摊逻辑含 id、originBizModelId、targetBizModelId、factorId、shareType 与内容 content
 */
public class ShareRuleDto {

    private String id;
    private String number;
    private String name;
    private String modelId;
    private String domainId;
    private String status;
    /**
     * Starts as an empty list because saveRule iterates it. Each map becomes one logics entry, and
     * an entry whose id converts to 0 gets a new global id on save.
     */
    private List<Map<String, Object>> logics = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getModelId() { return modelId; }

    public void setModelId(String modelId) { this.modelId = modelId; }

    public String getDomainId() { return domainId; }

    public void setDomainId(String domainId) { this.domainId = domainId; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public List<Map<String, Object>> getLogics() { return logics; }

    public void setLogics(List<Map<String, Object>> logics) { this.logics = logics; }
}
