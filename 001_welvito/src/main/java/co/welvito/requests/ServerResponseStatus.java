/*
 * Failure reasons for server requests. FileLoaderTask also reports HTTP_CODE_ERROR and CANCELED.
 */
package co.welvito.requests;

/**
 * Why a server request failed.
 */
public enum ServerResponseStatus {
    HTTP_CODE_ERROR,
    STATUS_UNKNOWN,
    STATUS_MISSING_APP_ID,
    STATUS_SECRET_MISMATCH,
    STATUS_BANNED,
    STATUS_PLATFORM_ANDROID_MISMATCH,
    STATUS_BUNDLE_TEST_MISMATCH,
    CANCELED
}
