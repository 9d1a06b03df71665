/*
 * Plain data holder with three Long ids, each with a getter and setter. The inline comments tie
 * fid to a property and fbasedataid to a view group.
 */
package kd.epm.emr.mservice.entity;

public class EmrPropViewgp {

    private Long fpkid;
    private Long fid; //property
    private Long fbasedataid; //viewgroup

    public Long getFpkid() {
        return fpkid;
    }

    public void setFpkid(Long fpkid) {
        this.fpkid = fpkid;
    }

    public Long getFid() {
        return fid;
    }

    public void setFid(Long fid) {
        this.fid = fid;
    }

    public Long getFbasedataid() {
        return fbasedataid;
    }

    public void setFbasedataid(Long fbasedataid) {
        this.fbasedataid = fbasedataid;
    }

}
