/*
 * Checks that the file paths in the companion of GlobalConstant are built from the app's external
 * files directory.
 */
package com.cysavan.publiclib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalConstantTest {
    @Test
    public void pathsComeFromTheAppsContext() {
        Application app = RuntimeEnvironment.getApplication();
        String root = app.getExternalFilesDir(null).getAbsolutePath();
        assertEquals(root, GlobalConstant.Companion.getROOT_FILE_PATH());
        // FILE_PATH is the root path followed by "/Download/", ending with a slash.
        assertEquals(root + "/Download/", GlobalConstant.Companion.getFILE_PATH());
    }
}
