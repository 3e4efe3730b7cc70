/*
 * Called on the main looper, or on the sender's thread when launch fails.
 */
package openapi;

import response.BaseResponse;

/** Receives the Kuaishou app's answer to a request. */
public interface ResponseCallback {
    void onRespResult(BaseResponse response);
}
