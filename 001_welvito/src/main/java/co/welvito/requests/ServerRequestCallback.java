package co.welvito.requests;

import org.json.JSONObject;

/**
 * Result of a server JSON request: the answer when its status is "ok", otherwise the error.
 */
public interface ServerRequestCallback {

    void onTaskDone(JSONObject json);

    void onTaskError(String error, ServerResponseStatus status);
}
