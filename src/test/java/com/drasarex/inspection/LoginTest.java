package com.drasarex.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysavan.publiclib.utils.LeiaBoxUtils;
import com.drasarex.inspection_module.core.Constants;
import com.drasarex.inspection_module.ui.activity.InspectionMainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.miriren.common.entity.proto.Enums;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import androidkeystore.AndroidKeyStore;
import inspectionserver.InspectionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        AndroidKeyStore.install();
        Path accounts = folder.newFile("accounts.txt").toPath();
        // Lines starting with # are skipped, and the last word grants the inspection permission
        // only when it is "yes".
        Files.writeString(accounts, "# account password permission\nchecker pass-1 yes\nguest pass-2 no\n");
        // Port 0 lets the server choose a free port.
        server = InspectionServer.start(0, accounts);
        LeiaBoxUtils.getSettingManager().setServerConfigInfo(Enums.ProtocolType.PROTOCOL_HTTP,
                "127.0.0.1", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static EditText field(LoginActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void login(LoginActivity activity, String account, String password) {
        field(activity, R.id.editText_phone).setText(account);
        field(activity, R.id.editText_pwd).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Polls against a 10 s wall-clock deadline, because server replies arrive on other threads.
     * Each pass runs pending main-looper tasks, then checks done, then sleeps 20 ms. Throws
     * AssertionError when time runs out. EnvironmentTest reuses it.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void loginOpensTheMainScreenAndStoresTheToken() throws Exception {
        LoginActivity activity = start();
        // Spaces are stripped, inner ones included, so " chec ker " logs in and is stored as
        // "checker"; the password is trimmed to "pass-1".
        login(activity, " chec ker ", "  pass-1 ");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectionMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_login", false));
        assertTrue(activity.isFinishing());
        MMKV mmkv = MMKV.defaultMMKV();
        // The stored token is non-empty and matches the in-memory user info.
        assertFalse(mmkv.decodeString("token").isEmpty());
        assertEquals(Constants.INSTANCE.getUserInfo().getToken(), mmkv.decodeString("token"));
        assertEquals("checker", mmkv.decodeString("userName"));
        String saved = mmkv.decodeString("password");
        // The stored password is neither empty, nor the plain text, nor the plain text after
        // Base64 decoding with flag 0.
        assertFalse(saved.isEmpty() || saved.contains("pass-1") || new String(Base64.decode(saved, 0)).contains("pass-1"));
    }

    @Test
    public void loginButtonIsEnabledOnlyWhenBothFieldsHoldText() {
        LoginActivity activity = start();
        field(activity, R.id.editText_phone).setText("checker");
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());
        // A password of only spaces counts as empty.
        field(activity, R.id.editText_pwd).setText("  ");
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());
        field(activity, R.id.editText_pwd).setText("pass-1");
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        field(activity, R.id.editText_phone).setText("");
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void anEmptyFieldShowsItsErrorOnItsLayoutWhenDoneIsPressed() {
        LoginActivity activity = start();
        EditText password = field(activity, R.id.editText_pwd);
        password.setText("pass-1");
        // Pressing done with an empty account sets the error on the account's layout, not on the
        // field.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextInputLayout phoneLayout = activity.findViewById(R.id.phoneInputLayout);
        assertEquals(activity.getString(R.string.exception_message_account_not_null), phoneLayout.getError());

        field(activity, R.id.editText_phone).setText("checker");
        // Typing into the account field clears its error.
        assertNull(phoneLayout.getError());
        password.setText("");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextInputLayout passwordLayout = activity.findViewById(R.id.passwordInputLayout);
        assertEquals(activity.getString(R.string.exception_message_password_not_null), passwordLayout.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedLoginAndRefusedPermissionToastAndStay() throws Exception {
        LoginActivity activity = start();
        login(activity, "checker", "wrong");
        // Each attempt waits for a toast; the reset between attempts makes the second wait need a
        // new one.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // guest's password is right but its permission is "no", so login is refused with a literal
        // message, not a string resource.
        login(activity, "guest", "pass-2");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该账号没有巡检权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedAccountAndPasswordAreFilledInOnTheNextStart() {
        // No await follows, so account and password are stored on the click itself, before any
        // reply, and the next start fills them in.
        login(start(), "checker", "pass-1");
        LoginActivity again = start();
        assertEquals("checker", field(again, R.id.editText_phone).getText().toString());
        assertEquals("pass-1", field(again, R.id.editText_pwd).getText().toString());
        assertTrue(again.findViewById(R.id.btnLogin).isEnabled());

        ((CheckBox) again.findViewById(R.id.inspect_checkbox_save_pass)).setChecked(false);
        // With save-password unchecked, the click clears the stored password, and the next start
        // leaves the field and checkbox empty.
        again.findViewById(R.id.btnLogin).performClick();
        assertEquals("", MMKV.defaultMMKV().decodeString("password"));
        LoginActivity third = start();
        assertEquals("checker", field(third, R.id.editText_phone).getText().toString());
        assertEquals("", field(third, R.id.editText_pwd).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.inspect_checkbox_save_pass)).isChecked());
    }
}
