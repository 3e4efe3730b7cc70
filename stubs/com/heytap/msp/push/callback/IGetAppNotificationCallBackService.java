package com.heytap.msp.push.callback;

/** Stand-in for the push SDK's notification switch query callback. */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int responseCode, int switchCode);
}
