package com.miriren.common;

import com.drasarex.inspection.AppStart;
import com.miriren.common.manager.AccountManager;
import com.miriren.common.manager.CallSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The SDK layer's example, in the app as it starts (its Application loads the native library):
 * sign up, log in, read the token, generate a url scheme, drive a call session.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    public static void main(String[] args) {
        AppStart.run(SdkExample.class);
    }

    /** The code the library "sent" last: the end of its last log line. */
    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MiriRenSdk");
        String message = logs.get(logs.size() - 1).msg;
        System.out.println("  (log) " + message);
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void run() {
        AccountManager accounts = new AccountManager();
        accounts.requestImageVerification();
        accounts.requestMobileVerification("13900000000", sentCode());
        accounts.signUp("13900000000", "secret", sentCode(), "");
        accounts.login("13900000000", "secret");
        System.out.println("token: " + accounts.getToken());
        System.out.println("url scheme: " + accounts.generateUrlScheme(
                AccountManager.URL_SCHEME_ACTION.JOIN_CONFERENCE, "meeting-42", "inspection", "role", "expert"));

        CallSession session = new CallSession();
        session.setPtr(1);
        System.out.println("session " + session.getSessionId() + ": " + session.getSessionState());
        System.out.println("switch camera off: " + session.switchCamera(session.getCallerId(), false));
        System.out.println("hangup: " + session.hangup("inspection done"));
        System.out.println("session " + session.getSessionId() + ": " + session.getSessionState()
                + ", close reason " + session.getCloseReason());
    }
}
