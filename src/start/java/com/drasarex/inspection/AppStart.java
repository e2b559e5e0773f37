/*
 * Runs under JUnit and Robolectric as a plain program. run executes a start class and turns its
 * result into the exit code. start brings the app up against a local inspection server whose port
 * is written to the settings before the launcher activity is built. It then prints the screen with
 * print, draws it into a bitmap and, when an account is given, drives the login button while
 * idling the main looper until an activity starts or a toast shows.
 */
package com.drasarex.inspection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.publiclib.utils.LeiaBoxUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.miriren.common.entity.proto.Enums;
import com.sun.net.httpserver.HttpServer;

import androidkeystore.AndroidKeyStore;
import inspectionserver.InspectionServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Path;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host: starts the inspection server stand-in on a free loopback port
 * with stubs/server/accounts.txt and points the app's settings at it (the private environment,
 * 127.0.0.1 and that port), launches the manifest's launcher activity under Robolectric, prints
 * what the screen shows and writes a screenshot to target/screenshot.png. Given -Daccount and
 * -Dpassword, it then logs in with them and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    public static void main(String[] args) {
        run(AppStart.class);
    }

    /** Runs a Robolectric start class, then ends the JVM (Robolectric leaves a non-daemon thread). */
    public static void run(Class<?> start) {
        Result result = JUnitCore.runClasses(start);
        // JUnitCore.runClasses adds no text listener, so failures are printed here before
        // System.exit ends the run.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AndroidKeyStore.install();
        // Port 0 lets the system choose a free port; the port actually bound is read back from
        // getAddress.
        HttpServer server = InspectionServer.start(0, Path.of("stubs/server/accounts.txt"));
        // Written before the activity is built, so the settings already name this server when the
        // app's screens run.
        LeiaBoxUtils.getSettingManager().setServerConfigInfo(Enums.ProtocolType.PROTOCOL_HTTP,
                "127.0.0.1", String.valueOf(server.getAddress().getPort()));
        System.out.println("Inspection server stand-in: 127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity; getLaunchIntentForPackage answers null
        // without one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before they are printed and drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName());
        print(screen);
        // The qualifiers give 360x640 dp at xhdpi's 2 px per dp, a 720x1280 px screen; NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");

        // With no account property the login part is skipped.
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            System.out.println("Logging in as " + account);
            ((TextView) activity.findViewById(R.id.editText_phone)).setText(account);
            ((TextView) activity.findViewById(R.id.editText_pwd)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.btnLogin).performClick();
            Intent next = null;
            CharSequence toast = null;
            // Polls every 50 ms for up to 10 s. Each pass idles the paused main looper so posted
            // work, such as LiveData results, runs, and the loop stops at the first started
            // activity or toast.
            for (long end = System.currentTimeMillis() + 10_000; next == null && toast == null
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                toast = ShadowToast.getTextOfLatestToast();
            }
            // On timeout both stay null and the line reads "Toast: null".
            System.out.println(next != null ? "Opened: " + next.getComponent().getShortClassName()
                    + " (from_login=" + next.getBooleanExtra("from_login", false) + ")" : "Toast: " + toast);
        }
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Prints visible views depth first, two spaces in; an invisible or gone view hides its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print as [].
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // TextInputLayout is a ViewGroup, so after its hint line its children, such as the edit
        // text inside it, are printed too.
        if (view instanceof TextInputLayout) {
            System.out.println("  [" + id + "] hint: " + ((TextInputLayout) view).getHint());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + id + "] " + view.getClass().getSimpleName() + ": \"" + text.getText()
                    + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
            // Other leaf views are listed only when they have an id; a group adds nothing but its
            // children.
            System.out.println("  [" + id + "] " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
