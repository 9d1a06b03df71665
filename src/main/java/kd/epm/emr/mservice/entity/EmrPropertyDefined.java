/*
 * Plain data holder with three Long ids: its own id, a bizmodel id and a dimension id. Each is
 * exposed through a getter and setter with no checks.
 */
package kd.epm.emr.mservice.entity;

public class EmrPropertyDefined {

    private Long fId;
    private Long fBizmodelId;
    private Long fDimensionId;

    public Long getfId() {
        return fId;
    }

    public void setfId(Long fId) {
        this.fId = fId;
    }

    public Long getfBizmodelId() {
        return fBizmodelId;
    }

    public void setfBizmodelId(Long fBizmodelId) {
        this.fBizmodelId = fBizmodelId;
    }

    public Long getfDimensionId() {
        return fDimensionId;
    }

    public void setfDimensionId(Long fDimensionId) {
        this.fDimensionId = fDimensionId;
    }
}
