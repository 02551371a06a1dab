/*
 * Checks that pressing back on the dashboard asks to log out. Confirming then starts the login
 * page, finishes the dashboard and removes the IS_LOGGED_IN flag from the ServerDetails_SP
 * preferences.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;

import com.jalvetro.myWarehouse.activities.DashboardPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void backOnTheDashboardAsksToLogOutAndReturnsToLogin() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        // The demo login sets the flag to true, and the last assertion checks that the key is
        // removed, not merely set to false.
        assertTrue(dashboard.getSharedPreferences("ServerDetails_SP", 0).getBoolean("IS_LOGGED_IN", false));

        dashboard.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.lbl_logout_message), DemoSession.dialogMessage(confirm));
        // The positive button of the confirmation is the one that logs out.
        DemoSession.click(confirm.findViewById(R.id.btnPositive));

        Intent next = DemoSession.awaitStartedActivity(dashboard);
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertFalse(dashboard.getSharedPreferences("ServerDetails_SP", 0).contains("IS_LOGGED_IN"));
    }
}
