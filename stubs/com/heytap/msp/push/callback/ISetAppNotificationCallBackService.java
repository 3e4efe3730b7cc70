package com.heytap.msp.push.callback;

/** Stand-in for the push SDK's notification switch setting callback. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
