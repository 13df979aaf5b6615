// Stand-in for the InMobi SDK's InMobiAdRequestStatus: only the members that WelviTo's adapters call.
package com.inmobi.ads;

/**
 * Why a load failed.
 */
public class InMobiAdRequestStatus {
    public enum StatusCode {
        // No ad for the request (the stand-in's answer to a placement id of 0 or less).
        NO_FILL
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
