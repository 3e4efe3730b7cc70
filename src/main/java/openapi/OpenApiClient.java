/*
 * Reads the app id from the KWAI_APP_ID manifest meta-data once. Each ShareRequest is then sent to
 * the Kuaishou app as a serialized extra with a ResultReceiver. The app's reply, or a failed
 * launch, becomes a BaseResponse for the callback.
 */
package openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import request.ShareRequest;
import response.BaseResponse;

/** Sends share requests to the Kuaishou app and hands its answer to the callback. */
public class OpenApiClient implements OpenApi {
    public final String appId;
    private ResponseCallback callback;

    public OpenApiClient(Context context) {
        String id = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            id = metaData == null ? null : metaData.getString("KWAI_APP_ID");
        } catch (PackageManager.NameNotFoundException ignored) {
            // no meta-data: no app id
        }
        appId = id;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void sendRequest(ShareRequest request, Activity activity) {
        // Captured at send time, so setCallback must come first, and a later change does not
        // redirect this reply.
        final ResponseCallback answer = callback;
        Intent intent = new Intent(request.command).setPackage("com.smile.gifmaker")
                .putExtra("request", request)
                .putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // Missing keys read as errorCode 0 and a null message.
                        answer.onRespResult(new BaseResponse(data.getInt("errorCode"), data.getString("errorMsg")));
                    }
                });
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            answer.onRespResult(new BaseResponse(-2, e.getMessage()));
        }
    }
}
