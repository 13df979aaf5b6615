package co.welvito.inhouse.requests;

import co.welvito.requests.ServerResponseStatus;

import java.io.File;

/**
 * Hears the result of a FileLoaderTask, on the main thread.
 */
public interface FileRequestCallback {
    void onTaskDone(File file);

    void onTaskError(String errorResult, ServerResponseStatus status);
}
