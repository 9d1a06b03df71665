// Stand-in for the base library's open-API dimension query.
package kd.epm.epbs.business.openapi;

public class DimQueryParamApi {

    private String modelShowNumber;
    private String bizModelNumber;

    public String getModelShowNumber() { return modelShowNumber; }

    public void setModelShowNumber(String modelShowNumber) { this.modelShowNumber = modelShowNumber; }

    public String getBizModelNumber() { return bizModelNumber; }

    public void setBizModelNumber(String bizModelNumber) { this.bizModelNumber = bizModelNumber; }
}
