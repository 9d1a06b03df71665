/*
 * Generic response wrapper with a success flag, an error message, a last update version and a
 * typed data payload. Subclasses only fix the type of the data.
 */
package kd.epm.emr.business.analysis.qing.dto;

public class QingResult<T> {

    /**
     * Starts true, so a result reports success unless setSuccess(false) is called; the message,
     * version and data stay null until set.
     */
    private boolean success = true;
    private String errorMessage;
    private String lastUpdateVersion;
    private T data;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getErrorMessage() { return errorMessage; }

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getLastUpdateVersion() { return lastUpdateVersion; }

    public void setLastUpdateVersion(String lastUpdateVersion) { this.lastUpdateVersion = lastUpdateVersion; }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; }
}
