// Stand-in for the base library's operation result.
package kd.epm.epbs.common.util;

import java.io.Serializable;

public class EpbsOperationResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String code;
    private String message;
    private T data;

    public EpbsOperationResult(boolean success, String message) {
        this(success, message, null);
    }

    public EpbsOperationResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    /** A failure with its code. */
    public EpbsOperationResult(String code, String message) {
        this(false, message, null);
        this.code = code;
    }

    public static <T> EpbsOperationResult<T> successOf(T data) {
        return new EpbsOperationResult<>(true, null, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
