/*
 * Checks the login screen's first state: the version label, the button text and a disabled login
 * button.
 */
package com.drasarex.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void loginScreenOpensWithItsViewsAndVersion() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("v1.0.3", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        Button login = activity.findViewById(R.id.btnLogin);
        assertEquals(activity.getString(R.string.login), login.getText().toString());
        // Disabled while both fields are empty.
        assertFalse(login.isEnabled());
    }
}
