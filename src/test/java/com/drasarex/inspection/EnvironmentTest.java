/*
 * Drives the login screen and the environment selection screen under Robolectric. The environment
 * screen is opened through a hidden entry, a run of taps on the login logo. The tests choose
 * entries from the server-address dialog, check the private address and port before saving, and
 * use restore and back. Choices persist through the setting manager from LeiaBoxUtils, so a fresh
 * instance of the screen shows what an earlier one saved. One test starts a local InspectionServer
 * on a free port, saves it as the private environment and logs in against it.
 */
package com.drasarex.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cysavan.publiclib.utils.LeiaBoxUtils;
import com.drasarex.inspection_module.ui.activity.InspectionMainActivity;
import com.miriren.common.entity.proto.EntityOuterClass;
import com.sun.net.httpserver.HttpServer;

import androidkeystore.AndroidKeyStore;
import inspectionserver.InspectionServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due in it;
     * tap timing is measured on this clock.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the login logo, the given pauses in ms before each tap; answers the screen it opened. */
    private static Intent tapLogo(long... pauses) {
        // A fresh login screen for each call, with 10 s of looper time run before the first tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleFor(10_000);
        // Each pause is run before its tap, so (0, 300, 300, 300, 300) gives five taps spread over
        // 1200 ms.
        for (long pause : pauses) {
            idleFor(pause);
            login.findViewById(R.id.login_bg_1).performClick();
        }
        // Null when the taps started no screen.
        return shadowOf(login).getNextStartedActivity();
    }

    private static SelectEnvironmentActivity open(Intent intent) {
        SelectEnvironmentActivity activity =
                Robolectric.buildActivity(SelectEnvironmentActivity.class, intent).setup().get();
        // Runs tasks posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(SelectEnvironmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(SelectEnvironmentActivity activity, int which) {
        // Opens the address dialog and clicks the entry at index which, with a null view and an id
        // equal to the position; the assertion requires the click to close the dialog.
        activity.findViewById(R.id.btn_server_address).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        assertFalse(dialog.isShowing());
    }

    private static void fill(SelectEnvironmentActivity activity, String address, String port) {
        ((EditText) activity.findViewById(R.id.et_server_ip)).setText(address);
        ((EditText) activity.findViewById(R.id.et_server_port)).setText(port);
        // The save button validates the two fields and, when both pass, stores them and finishes
        // the screen.
        activity.findViewById(R.id.hb_save).performClick();
    }

    @Test
    public void aPrivateServerChosenAndSavedIsShownAgainAndServesTheNextLogin() throws Exception {
        // Five taps within 1200 ms open the environment screen.
        Intent intent = tapLogo(0, 300, 300, 300, 300);
        assertEquals(SelectEnvironmentActivity.class.getName(), intent.getComponent().getClassName());
        SelectEnvironmentActivity activity = open(intent);
        assertEquals("线上环境", text(activity, R.id.txt_server_address));
        assertEquals(View.GONE, activity.findViewById(R.id.private_setting).getVisibility());

        // Index 3 is the entry that shows the private_setting panel for address and port.
        choose(activity, 3);
        assertEquals("私有环境", text(activity, R.id.txt_server_address));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.private_setting).getVisibility());
        // Accounts file lines are account, password and a yes/no permission.
        Path accounts = folder.newFile("accounts.txt").toPath();
        Files.writeString(accounts, "checker pass-1 yes\n");
        // Port 0 makes the server bind a free port, which is read back from its address.
        HttpServer server = InspectionServer.start(0, accounts);
        String port = String.valueOf(server.getAddress().getPort());
        fill(activity, " 127.0.0.1 ", port);
        // Saving finishes the screen after looper work, so the test polls until it is finishing.
        LoginTest.await(activity::isFinishing);

        // An empty intent reopens the screen, which then loads the saved private address, port and
        // first protocol button.
        SelectEnvironmentActivity again = open(new Intent());
        assertEquals("私有环境", text(again, R.id.txt_server_address));
        assertEquals(View.VISIBLE, again.findViewById(R.id.private_setting).getVisibility());
        assertEquals("127.0.0.1", text(again, R.id.et_server_ip));
        assertEquals(port, text(again, R.id.et_server_port));
        assertTrue(((RadioButton) again.findViewById(R.id.radiobutton0)).isChecked());

        // Installs the keystore provider before logging in, as LoginTest does before each test.
        AndroidKeyStore.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_phone)).setText("checker");
        ((EditText) login.findViewById(R.id.editText_pwd)).setText("pass-1");
        login.findViewById(R.id.btnLogin).performClick();
        LoginTest.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InspectionMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        server.stop(0);
    }

    @Test
    public void saveChecksTheAddressAndThePort() throws Exception {
        SelectEnvironmentActivity activity = open(new Intent());
        choose(activity, 3);
        fill(activity, "  ", "8080");
        // Lets the toast posted by the failed save appear.
        idleFor(100);
        assertEquals(activity.getString(R.string.server_address_empty_hint), ShadowToast.getTextOfLatestToast());
        for (String port : new String[] {"65536", "080", "8o"}) {
            ShadowToast.reset();
            fill(activity, "inspection.local", port);
            idleFor(100);
            assertEquals(port, activity.getString(R.string.port_format_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        // No failed attempt stores anything, so the saved address stays empty.
        assertEquals("", LeiaBoxUtils.getSettingManager().getServerConfigInfo().getServerAddress());

        ((RadioButton) activity.findViewById(R.id.radiobutton1)).setChecked(true);
        // An empty port is accepted, and the second radio button saves protocol 1.
        fill(activity, "inspection.local", "");
        LoginTest.await(activity::isFinishing);
        EntityOuterClass.Entity.ServerConfigInfo saved = LeiaBoxUtils.getSettingManager().getServerConfigInfo();
        assertEquals("inspection.local", saved.getServerAddress());
        assertEquals("", saved.getServerPort());
        assertEquals(1, saved.getProtocol());
    }

    @Test
    public void restoreGoesBackToTheFirstEnvironmentAndBackCloses() throws Exception {
        SelectEnvironmentActivity activity = open(new Intent());
        choose(activity, 3);
        // 65535 passes the port check as the highest allowed value.
        fill(activity, "inspection.local", "65535");
        LoginTest.await(activity::isFinishing);

        SelectEnvironmentActivity again = open(new Intent());
        // Choosing index 2 applies at once with no save: it hides the private panel, empties the
        // saved address and sets running environment 2, which a new instance shows.
        choose(again, 2);
        assertEquals("测试环境", text(again, R.id.txt_server_address));
        assertEquals(View.GONE, again.findViewById(R.id.private_setting).getVisibility());
        assertEquals("", LeiaBoxUtils.getSettingManager().getServerConfigInfo().getServerAddress());
        assertEquals(2, LeiaBoxUtils.getSettingManager().getRunningEnv());
        assertEquals("测试环境", text(open(new Intent()), R.id.txt_server_address));

        // Restore goes back to index 0, and the back button finishes the screen.
        again.findViewById(R.id.hb_restore).performClick();
        assertEquals("线上环境", text(again, R.id.txt_server_address));
        assertEquals(0, LeiaBoxUtils.getSettingManager().getRunningEnv());
        again.findViewById(R.id.environment_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void fourTapsOrFiveOverMoreThanThreeSecondsDontOpenIt() {
        // Four taps do not open the screen. Five taps with the last one 3201 ms after the first do
        // not open it either, so the time limit lies between 1200 and 3201 ms.
        assertNull(tapLogo(0, 100, 100, 100));
        assertNull(tapLogo(0, 800, 800, 800, 801));
    }
}
