// Stand-in for Fast Android Networking's ANError: a failed request with its HTTP code, body and kind.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String response;
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(String response, int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.response = response;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** The status line and URL of the server's answer, or null when there was none. */
    public String getResponse() {
        return response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
