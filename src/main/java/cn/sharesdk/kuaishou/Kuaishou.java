/*
 * Adapts the Kuaishou app to the ShareSDK Platform contract: it reads the app id and secret from
 * developer config, authorizes through KuaishouAuthClient and keeps the returned token and profile
 * in db. doAuthorize must succeed before userInfor, which reads the stored token. checkAuthorize
 * starts authorization for every action except 9 when the saved auth is not valid. Sharing takes
 * one of two paths: with BypassApproval set, byPassShare hands content to the app's router
 * activity through g_2. Otherwise doShare builds a ShareRequest for OpenApiClient and maps the
 * response code to the listener. Unsupported actions such as follow, friend list and timeline
 * report a cancel rather than an error.
 */
package cn.sharesdk.kuaishou;

import openapi.OpenApi;
import openapi.OpenApiClient;
import openapi.ResponseCallback;

import media.MediaContent;
import request.ShareRequest;
import response.BaseResponse;
import sdkinit.SdkContext;
import webmessage.WebMessage;
import webpage.WebPage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.a.b.j_2;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.g_2;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Kuaishou extends Platform {
    private String appId;
    private String appSecret;
    /**
     * Only the exact string "true" in the BypassApproval dev info turns this on; any other value,
     * including a missing one, leaves the open API share flow in use.
     */
    private boolean bypassApproval;
    /**
     * Platform reported to the listener from the share response callback; doShare sets it to this
     * instance before any request is sent.
     */
    private Platform sharePlatform;
    public static final String NAME = Kuaishou.class.getSimpleName();


    public Kuaishou() {
        // Same package that byPassShare targets directly when it routes content to the app.
        pkgName = "com.smile.gifmaker";
    }

    @Override
    public void setNetworkDevinfo() {
        // Network-delivered config fills only the id and secret; bypassApproval keeps whatever
        // initDevInfo last set.
        appId = getNetworkDevinfo("AppId","AppId");
        appSecret = getNetworkDevinfo("AppSecret","AppSecret");
    }


    @Override
    public void initDevInfo(String installDate) {
        bypassApproval = "true".equals(getDevinfo("BypassApproval"));
        appId = getDevinfo("AppId");
        appSecret = getDevinfo("AppSecret");
    }

    @Override
    public boolean hasShareCallback() {
        return false;
    }

    @Override
    public HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> info) {
        return null;
    }

    @Override
    public j_2.a_2 filterShareContent(ShareParams shareParams, HashMap<String, Object> result) {
        return null;
    }

    @Override
    public void follow(String account) {
        // Following is not supported, so the listener gets a cancel with action code 6 instead of
        // an error.
        if (listener !=null) {
            listener.onCancel(Kuaishou.this, 6);
        }
    }

    @Override
    public void doAuthorize(String[] permissions) {
        try {
            // Both credentials are checked before any client work, and an empty string counts as
            // missing; every authorize outcome is reported with action code 1.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                if (listener != null) {
                    Throwable throwable = new Throwable("The params of appID or appSecret is missing !");
                    listener.onError(Kuaishou.this, 1, throwable);
                }
                return;
            }

            // isClientValid is inherited state; when it is false the request ends with the "no
            // client error" below.
            if (isClientValid) {
                Activity activity = ShareSDK.getAuthActivity();
                if (activity != null) {
                    // The static SdkContext fields are filled from the auth activity's application
                    // before the auth client is configured and called.
                    SdkContext.application = activity.getApplication();
                    SdkContext.instance = new SdkContext(8, false);
                } else if (listener != null) {
                    Throwable throwable = new Throwable("Please set activity by ShareSDK.setActivity()");
                    listener.onError(Kuaishou.this, 1, throwable);
                    return;
                }

                // The shared auth client gets the activity and both credentials on every call,
                // then authorize reports back through the listener below.
                KuaishouAuthClient kuaishouAuthClient = KuaishouAuthClient.getInstance();
                kuaishouAuthClient.setActivity(activity);
                kuaishouAuthClient.setAppId(appId);
                kuaishouAuthClient.setAppSecret(appSecret);
                kuaishouAuthClient.authorize(new AuthorizeListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // All five values are read as strings from the result bundle; a missing
                        // key yields null, which is stored as it is.
                        String accessToken = bundle.getString("access_token");
                        String openId = bundle.getString("open_id");
                        String time = bundle.getString("expires_in");
                        String tokenType = bundle.getString("token_type");
                        String refreshToken = bundle.getString("refresh_token");

                        db.putToken(accessToken);
                        db.put("open_id", openId);

                        // expires_in arrives as a string, and a parse failure is swallowed and
                        // leaves expiresIn at 0: "7200" stores 7200, while null or "abc" stores 0.
                        long expiresIn = 0;
                        try {
                            expiresIn = ResHelper.parseLong(time);
                        } catch (Throwable throwable) {

                        }
                        db.put("token_type", tokenType);
                        db.putExpiresIn(expiresIn);
                        db.put("refreshToken", refreshToken);

                        // Once the token and its details are saved, afterRegister finishes the
                        // authorize step with action 1 and no extra data.
                        Kuaishou.this.afterRegister(1, null);
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel(Kuaishou.this, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(Kuaishou.this, 1, throwable);
                        }
                    }
                });
            } else if (listener != null) {
                Throwable throwable = new Throwable("no client error");
                listener.onError(Kuaishou.this, 1, throwable);
            }

        } catch (Throwable t) {
            // Any throwable from the setup or the client call is logged and forwarded as an
            // authorize error.
            SSDKLog.b().a("Kuaishou catch ", new Object[0]);
            if (listener != null) {
                listener.onError(Kuaishou.this, 1, t);
            }
        }
    }


    @Override
    public void userInfor(String account) {
        try {
            // Reads the token saved by doAuthorize's onComplete, so a call made before
            // authorization fails with the "token or appId is null" error.
            String accessToken = db.getToken();
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(appId)) {
                if (listener != null) {
                    Throwable throwable = new Throwable("token or appId is null");
                    listener.onError(this, 8, throwable);
                    return;
                }
            }

            KuaishouAuthClient kuaishouAuthClient = KuaishouAuthClient.getInstance();
            // A synchronous call whose map carries a "result" code and, on success, a nested
            // "user_info" map.
            HashMap<String, Object> userInfo = kuaishouAuthClient.getUserInfo(accessToken, appId);

            if (userInfo == null) {
                if (listener != null) {
                    Throwable throwable = new Throwable("request userinfo is error return null");
                    listener.onError(this, 8, throwable);
                    return;
                }
            }
            // The result is turned into text and parsed, so 1 and "1" both count as success; a
            // non-numeric value throws NumberFormatException, which the outer catch reports with
            // action 8.
            if (Integer.parseInt(String.valueOf(userInfo.get("result"))) == 1) {
                HashMap<String, Object> map = (HashMap<String, Object>) userInfo.get("user_info");
                // String.valueOf turns a missing field into the text "null", and that text is what
                // gets stored in db.
                String head = String.valueOf(map.get("head"));
                String city = String.valueOf(map.get("city"));
                String sex = String.valueOf(map.get("sex"));
                String name = String.valueOf(map.get("name"));
                String bigHead = String.valueOf(map.get("bigHead"));

                db.put("head", head);
                db.put("city", city);
                db.put("sex", sex);
                db.put("name", name);
                db.put("bigHead", bigHead);

                if (listener != null) {
                    // The listener receives the whole response map, not only the user_info part.
                    listener.onComplete(Kuaishou.this, 8, userInfo);
                }
            } else {
                // A result other than 1 reaches the listener as an error, with the error details
                // when the map carries an "error" key.
                if (userInfo.containsKey("error")) {
                    String errorMsg = String.valueOf(userInfo.get("error_msg"));
                    String error = String.valueOf(userInfo.get("error"));
                    String result = String.valueOf(userInfo.get("result"));
                    if (listener != null) {
                        // With result 2, error "x" and error_msg "y", the message reads
                        // "error_code: 2 error: x error_msg: y".
                        Throwable throwable = new Throwable("error_code: " + result + " error: " + error + " error_msg: " + errorMsg);
                        listener.onError(this, 8, throwable);
                    }
                    return;
                }
                if (listener != null) {
                    Throwable throwable = new Throwable("error_code: " + userInfo.get("result"));
                    listener.onError(this, 8, throwable);
                }
            }
        } catch (Throwable t) {
            // The throwable is logged through SSDKLog before it goes to the listener with action
            // code 8.
            SSDKLog.b().b(t);
            if (listener != null) {
                listener.onError(this, 8, t);
            }
        }
    }

    @Override
    public void getFriendList(int count, int page, String account) {
        // no friendList
        if (listener !=null) {
            // Reported as a cancel with action code 2 rather than as an error.
            listener.onCancel(Kuaishou.this, 2);
        }
    }

    @Override
    public void timeline(int count, int page, String account) {
        if (listener !=null) {
            // Timeline is unsupported as well and is reported as a cancel with action code 7.
            listener.onCancel(Kuaishou.this, 7);
        }
    }

    @Override
    public HashMap<String, Object> getBilaterals(int count, int page, String account) {
        // getBilaterals, getFollowers and getFollowings all return null, so callers get no
        // relation data from this platform.
        return null;
    }

    @Override
    public HashMap<String, Object> getFollowers(int count, int page, String account) {
        return null;
    }

    @Override
    public HashMap<String, Object> getFollowings(int count, int page, String account) {
        return null;
    }

    @Override
    public void doShare(ShareParams shareParams) {
        // Both share paths need the client app; without it the "no client exception" error goes
        // out with action code 9.
        if (isClientValid) {

            if (bypassApproval) {
                // The bypass path skips OpenApiClient entirely and handles only share types 2 and
                // 6.
                byPassShare(shareParams);
                return;
            } else {
                // Assigned before the callback is created, so the response handler reports against
                // this platform.
                sharePlatform = Kuaishou.this;

                // A new OpenApiClient is built from the MobSDK context for every share; the share
                // helpers read its appId and attach the callback to it.
                OpenApiClient kuaishouOpenApi = new OpenApiClient(MobSDK.getContext());
                ResponseCallback resultCallBack = new ResponseCallback() {
                    @Override
                    public void onRespResult(BaseResponse result) {
                        int errorCode = result.errorCode;

                        // Response code 1 is success and -1 is a cancel; any other code becomes an
                        // error carrying the code and message, so code 3 with message m yields
                        // "errorCode: 3 errorMsg: m".
                        if (errorCode == 1) {
                            if (listener != null) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                // The success map holds the original ShareParams under
                                // "ShareParams", the same key byPassShare uses.
                                map.put("ShareParams", shareParams);
                                listener.onComplete(sharePlatform, 9, map);
                            }
                        } else if (errorCode == -1) {
                            if (listener != null) {
                                listener.onCancel( sharePlatform, 9);
                            }
                        } else {
                            if (listener != null) {
                                Throwable throwable = new Throwable("errorCode: " + result.errorCode + " errorMsg: " + result.errorMsg);
                                listener.onError(sharePlatform, 9, throwable);
                            }
                        }

                    }
                };

                int shareType = shareParams.getShareType();

                // The share type chooses the helper: 2 for an image, 4 for a web page, 6 for a
                // video. Any other type, such as 1, fails with "Please set right shareType".
                if (shareType == 2) {
                    shareImage(kuaishouOpenApi, shareParams, resultCallBack);
                } else if (shareType == 4) {
                    shareWebpage(kuaishouOpenApi, shareParams, resultCallBack);
                } else if (shareType == 6) {
                    shareVideo(kuaishouOpenApi, shareParams, resultCallBack);
                } else {
                    if (listener != null) {
                        Throwable throwable = new Throwable("Please set right shareType");
                        listener.onError(this, 9, throwable);
                    }
                }
            }
        } else if (listener != null) {
            Throwable throwable = new Throwable("no client exception");
            listener.onError(this, 9, throwable);
        }
    }


    /**
     * Publishes one local image. It checks the path and the activity from params, wraps the path
     * in a one-item list on a MediaContent, and sends a SinglePicturePublish request whose result
     * arrives on callBack.
     */
    public void shareImage(OpenApi api, ShareParams params, ResponseCallback callBack) {
        String imagePath = params.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set imagePath");
                listener.onError(this, 9, throwable);
                return;
            }
        }
        Activity activity = params.getActivity();
        if (activity == null) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
                listener.onError(this, 9, throwable);
                return;
            }
        }
        String title = params.getTitle();
        String text = params.getText();

        ArrayList<String> pics = new ArrayList<String>();
        pics.add(imagePath);

        ShareRequest request = new ShareRequest(0);
        // The request takes its app id from the client, so api must be an OpenApiClient or this
        // cast throws ClassCastException.
        request.appId = ((OpenApiClient) api).appId;
        request.command = "SinglePicturePublish";

        MediaContent content = new MediaContent(19);
        request.content = content;

        content.mediaPaths = pics;
        ((OpenApiClient) api).setCallback(callBack);
        // Title and text are optional; an empty value leaves the content field unset.
        if (!TextUtils.isEmpty(title)) {
            content.title = title;
        }

        if (!TextUtils.isEmpty(text)) {
            content.text = text;
        }

        ((OpenApiClient) api).sendRequest(request, activity);
    }

    /**
     * Publishes one video file. It checks the activity and the path given by setFilePath, then
     * sends a SingleVideoPublish request with that path as the only media entry, plus the optional
     * title and text.
     */
    public void shareVideo(OpenApi api, ShareParams params, ResponseCallback callBack) {

        ShareRequest request = new ShareRequest(1);
        request.appId = ((OpenApiClient) api).appId;
        request.command = "SingleVideoPublish";


        Activity activity = params.getActivity();
        if (activity == null) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        String videoUrl = params.getFilePath();
        if (TextUtils.isEmpty(videoUrl)) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set video path by setFilePath");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        ((OpenApiClient) api).setCallback(callBack);
        // Uses the same MediaContent type code as shareImage; only the ShareRequest type and
        // command differ between the two.
        MediaContent content = new MediaContent(19);

        request.content = content;

        ArrayList<String> videoList = new ArrayList<String>();
        videoList.add(videoUrl);

        content.mediaPaths = videoList;

        String title = params.getTitle();
        if (!TextUtils.isEmpty(title)) {
            content.title = title;
        }

        String description = params.getText();
        if (!TextUtils.isEmpty(description)) {
            content.text = description;
        }

        ((OpenApiClient) api).sendRequest(request, activity);
    }

    /**
     * Shares a link card. Title, text, url, bitmap and activity are all required and are checked
     * in that order, so the first missing one names the error. A sharemessage request then carries
     * a WebMessage that wraps a WebPage holding the url.
     */
    public void shareWebpage(OpenApi api, ShareParams params, ResponseCallback callBack) {

        String title = params.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set title params");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        String description = params.getText();
        if (TextUtils.isEmpty(description)) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set text params");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        String linkUrl = params.getUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set url params");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        Bitmap bitmap = params.getImageData();
        if (bitmap == null) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please set bitmap params");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        Activity activity = params.getActivity();
        if (activity == null) {
            if (listener != null) {
                Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
                listener.onError(this, 9, throwable);
                return;
            }
        }

        ((OpenApiClient) api).setCallback(callBack);
        ShareRequest request = new ShareRequest(2);
        request.appId = ((OpenApiClient) api).appId;
        request.command = "sharemessage";
        WebMessage message = new WebMessage(28, false);
        request.content = message;

        WebPage webPage = new WebPage(19, false);
        message.webPage = webPage;
        webPage.url = linkUrl;

        message.title = title;
        message.description = description;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The thumbnail is the bitmap encoded as PNG; Android ignores the quality value for PNG,
        // so the bytes are lossless and can grow large for big bitmaps.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        message.thumbData = output.toByteArray();
        ((OpenApiClient) api).sendRequest(request, activity);
    }


    // Shares straight through the Kuaishou app, without the open API request flow
    public void byPassShare(ShareParams params) {
        // Everything sits inside one try, so a throwable from g_2 is reported as a share error
        // with action code 9 instead of escaping.
        try {
            int shareType = params.getShareType();
            if (shareType == 2) {
                // For an image share, g_2 is pointed at the router activity and handed the params;
                // success is reported to the listener as soon as those calls return.
                g_2 byPassUtils = new g_2();
                String packageName = "com.smile.gifmaker";
                String className = "com.yxcorp.gifshow.activity.UriRouterActivity";
                byPassUtils.a(packageName, className);
                byPassUtils.a(params, this);

                HashMap<String, Object> shareParamsMap = new HashMap<>();
                shareParamsMap.put("ShareParams", params);
                if (listener != null) {
                    listener.onComplete(this, 9, shareParamsMap);
                }

            } else if (shareType == 6) {

                // A video Uri takes priority over a file path; with neither set, the share fails
                // with "Please set video params".
                if (params.getVideoUri() != null) {
                    // 1.bypass you can put Uri
                    Uri videoUri = params.getVideoUri();

                    g_2 byPassUtils = new g_2();
                    String packageName = "com.smile.gifmaker";
                    String className = "com.yxcorp.gifshow.activity.UriRouterActivity";
                    byPassUtils.a(packageName, className);
                    // For video the listener is handed to g_2, and this method reports no
                    // completion of its own.
                    byPassUtils.a(videoUri, this, listener);
                } else if (!TextUtils.isEmpty(params.getFilePath())) {
                    // 2.bypass put filePath
                    String filePath = params.getFilePath();

                    g_2 byPassUtils = new g_2();
                    String packageName = "com.smile.gifmaker";
                    String className = "com.yxcorp.gifshow.activity.UriRouterActivity";
                    byPassUtils.a(packageName, className);
                    byPassUtils.a(filePath, this, listener);
                } else {
                    if (listener != null) {
                        Throwable throwable = new Throwable("Please set video params");
                        listener.onError( this, 9, throwable);
                    }
                }
            } else {
                if (listener != null) {
                    // Only types 2 and 6 are handled on this path, so a web page share, type 4,
                    // ends here with an error.
                    Throwable throwable = new Throwable("Please set shareType");
                    listener.onError(this, 9, throwable);
                }
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(this, 9, t);
            }
        }
    }

    @Override
    public int getPlatformId() {
        return 68;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean checkAuthorize(int action, Object extra) {
        // A missing client fails every action, and the error carries the action code the caller
        // asked for.
        if (!isClientValid) {
            if (listener != null) {
                Throwable throwable = new Throwable("The client does not exist");
                listener.onError(this, action, throwable);
            }
            return false;
        }

        // Action 9, the code the share paths report, runs without valid auth. Any other action
        // first calls innerAuthorize and returns false, so action 8 with no valid token starts
        // authorization instead of fetching user info.
        if (action != 9 && !isAuthValid()) {
            innerAuthorize(action, extra);
            return false;
        }

        return true;
    }

    @Override
    public void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> values, HashMap<String, String> headers) {
        if (listener != null) {
            // Custom protocol calls are not supported and reach the listener as a cancel with the
            // caller's action code.
            listener.onCancel(Kuaishou.this, action);
        }
    }
}
