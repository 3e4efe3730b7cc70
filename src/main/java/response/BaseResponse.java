/*
 * Immutable; OpenApiClient uses -2 for a failed launch and reads a missing code as 0.
 */
package response;

/** The Kuaishou app's answer to a request. */
public class BaseResponse {
    public final int errorCode;
    public final String errorMsg;

    public BaseResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
