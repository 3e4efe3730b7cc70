/*
 * Plain holder that kind 6 reads through PushServiceHolder; per the tests, registerId is set only
 * by a register answer with response code 0.
 */
package push;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

/** The push client's registration and the callbacks that push commands report to. */
public class PushService {
    public ICallBackResultService pushCallback;
    public String registerId;
    public ISetAppNotificationCallBackService setAppNotificationCallback;
    public IGetAppNotificationCallBackService getAppNotificationCallback;
}
