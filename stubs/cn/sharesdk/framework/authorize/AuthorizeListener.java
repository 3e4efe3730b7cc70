package cn.sharesdk.framework.authorize;

import android.os.Bundle;

/** Stand-in for the share framework's authorization listener. */
public interface AuthorizeListener {
    void onComplete(Bundle values);

    void onCancel();

    void onError(Throwable throwable);
}
