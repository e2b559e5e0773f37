/*
 * Robolectric tests drive AccountManager and CallSession through sign-up, password and token
 * login, logout, call-session state changes, refusal of empty names, null answers where no data
 * comes back, URL-scheme building, the add-user QR code and password reset. Codes that the library
 * would send are read back from its last log line under the tag MiriRenSdk. Each read must
 * therefore come right after the call that logged the code, and before any other call that logs.
 */
package com.miriren.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.miriren.common.entity.proto.Enums;
import com.miriren.common.entity.proto.Retcode;
import com.miriren.common.utils.EmptyParamException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The SDK layer over the stand-in of its native library, which the app's Application loads. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /** The last word the library logged, e.g. a verification code it "sent". */
    private static String lastLoggedWord() {
        // Fails with IndexOutOfBoundsException when nothing has yet been logged under this tag, so
        // a call that logs must come first.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MiriRenSdk");
        String message = logs.get(logs.size() - 1).msg;
        // Takes the text after the last space; a message with no space gives lastIndexOf -1, so
        // the whole message is returned.
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /**
     * Chains the sign-up steps, each fed with the word the step before it logged: the image
     * check's word goes to the mobile request, and the code that request logs goes to signUp.
     */
    private static AccountManager signedUp(String mobile, String password) {
        AccountManager accounts = new AccountManager();
        accounts.requestImageVerification();
        accounts.requestMobileVerification(mobile, lastLoggedWord());
        accounts.signUp(mobile, password, lastLoggedWord(), "");
        return accounts;
    }

    @Test
    public void signUpLogInAndReadTheAccount() {
        AccountManager accounts = signedUp("13800000001", "pw-1");
        accounts.login("13800000001", "pw-1", false);
        String token = accounts.getToken();
        // The token must be 32 lowercase hex digits; the token itself is the failure message.
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertNotNull(accounts.getAccountInfo());
        assertNotNull(accounts.getUserInfo());

        accounts.logout();
        assertNull(accounts.getToken());
        assertNull(accounts.getAccountInfo());
        // A token kept from before logout signs the session back in without a password.
        accounts.loginWithToken(token);
        assertEquals(token, accounts.getToken());
        // A failed login leaves no token, even right after a good token login.
        accounts.login("13800000001", "wrong");
        assertNull(accounts.getToken());
    }

    @Test
    public void aCallSessionIsSwitchedAndHungUp() {
        CallSession session = new CallSession();
        // A non-zero pointer makes the session answer; the session in the next test, with no
        // pointer set, answers null and -1 instead.
        session.setPtr(7);
        assertEquals(Enums.CallSessionState.CALL_SESSION_STATE_CONNECTED, session.getSessionState());
        assertEquals(0, session.switchMic("13800000001", false));
        assertEquals(0, session.zoom("13800000001", 2.5f));
        assertNotNull(session.getChannelUserData());
        assertEquals(0, session.hangup("done"));
        assertEquals(Enums.CallSessionState.CALL_SESSION_STATE_CLOSED, session.getSessionState());
        assertEquals(Retcode.RetCode.RET_CODE_HANGUP, session.getCloseReason());
        // Once the session is closed, a camera switch is refused with -1.
        assertEquals(-1, session.switchCamera("13800000001", true));
    }

    @Test
    public void wrappersRefuseEmptyNamesAndAnswerNullWithoutBytes() {
        AccountManager accounts = signedUp("13800000002", "pw-2");
        assertThrows(EmptyParamException.class, () -> accounts.updateUserName(""));
        assertThrows(EmptyParamException.class, () -> accounts.updateUserAvatar(""));
        // Config queries answer null where the library hands back no bytes.
        assertNull(accounts.getConfigInfo());
        assertNull(accounts.getBandConfigInfo());

        CallSession none = new CallSession();
        assertNull(none.getChannelUserData());
        assertNull(none.getChannelUserStateInfo("13800000002"));
        assertNull(none.getMediaEngineConfigInfo());
        assertNull(none.getSessionState());
        assertEquals(-1, none.switchMic("13800000002", true));
    }

    @Test
    public void urlSchemesCarryTheActionsOrdinal() {
        AccountManager accounts = new AccountManager();
        assertEquals("miriren://call?meeting_id=m1&arg2=a2&k=v",
                accounts.generateUrlScheme(AccountManager.URL_SCHEME_ACTION.CALL, "m1", "a2", "k", "v"));
        assertTrue(accounts.generateUrlScheme(AccountManager.URL_SCHEME_ACTION.JOIN_CONFERENCE, "m2", "", "k", "v")
                .startsWith("miriren://join_conference?meeting_id=m2"));
        // The QR request logs the same URL as its last word; an empty arg2 still appears as
        // "arg2=".
        accounts.requestUrlSchemeQrCode(AccountManager.URL_SCHEME_ACTION.LOGIN_AND_CALL, "m3", "", "k", "v");
        assertEquals("miriren://login_and_call?meeting_id=m3&arg2=&k=v", lastLoggedWord());
    }

    @Test
    public void passwordsAreRememberedResetAndTheAddUserCodeRoundTrips() {
        AccountManager accounts = signedUp("13800000003", "pw-3");
        accounts.login("13800000003", "pw-3");
        accounts.updateUserName("Checker");
        // The add-user URL carries the name set just above, and decoding it gives the mobile
        // number back.
        String url = accounts.encodeAddUserQRcodeUrl();
        assertTrue(url, url.contains("name=Checker"));
        assertEquals("13800000003", accounts.decodeAddUserQRcodeUrl(url));
        accounts.logout();
        // autoLogin still works after logout because a password was remembered at the earlier
        // sign-in; clearing it answers true once, then false when nothing is left.
        accounts.autoLogin();
        assertNotNull(accounts.getToken());
        assertTrue(accounts.clearPassword());
        assertFalse(accounts.clearPassword());

        accounts.requestResetPwdCode("13800000003");
        // Prefixing "x" makes the code wrong; the request, check and reset are then repeated with
        // the code as logged, after which only the new password logs in.
        accounts.checkResetPwdCode("13800000003", "x" + lastLoggedWord());
        accounts.resetPassword("13800000003", "new-3");
        accounts.requestResetPwdCode("13800000003");
        accounts.checkResetPwdCode("13800000003", lastLoggedWord());
        accounts.resetPassword("13800000003", "new-3");
        accounts.login("13800000003", "pw-3");
        assertNull(accounts.getToken());
        accounts.login("13800000003", "new-3");
        assertNotNull(accounts.getToken());
    }
}
