/*
 * Checks the port rule of the server details dialog on the login page. A three-digit port is
 * refused with a toast and leaves ZAppSettings.App_IP unset. After the login page is started
 * again, a four-digit port is accepted: it is put into ZAppSettings and saved in the server
 * details shared preferences. enterServerDetails fills the dialog and asserts that it closes.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.library.ZAppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServerDetailsTest {

    @Test
    public void portMustHaveFourDigits() {
        LoginPage login = DemoSession.startLoginPage();
        // App_IP is static, so it is cleared first. The later assertNull then shows that the
        // refused port left it unset.
        ZAppSettings.App_IP = null;

        enterServerDetails(ShadowDialog.getLatestDialog(), "127.0.0.1", "443");
        assertEquals(login.getString(R.string.msg_invalid_Port), ShadowToast.getTextOfLatestToast());
        assertNull(ZAppSettings.App_IP);

        // The dialog is shown again on the next start, and a four-digit port is taken
        login = DemoSession.startLoginPage();
        // Clears the first entry's toast, so assertNull checks only the second entry.
        ShadowToast.reset();
        enterServerDetails(ShadowDialog.getLatestDialog(), "127.0.0.1", "8080");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", ZAppSettings.App_IP);
        assertEquals(8080, ZAppSettings.App_Port);
        SharedPreferences saved = login.getSharedPreferences(LoginPage.SERVER_DETAILS_SP_NAME, 0);
        assertEquals("8080", saved.getString("PORT", ""));
        // SMP is stored because enterServerDetails picks the SMP radio button.
        assertEquals("SMP", saved.getString("IS_HTTPS", ""));
    }

    private static void enterServerDetails(Dialog dialog, String host, String port) {
        dialog.findViewById(R.id.smpRadioBtn).performClick();
        ((EditText) dialog.findViewById(R.id.txtServerURL)).setText(host);
        ((EditText) dialog.findViewById(R.id.txtServerPort)).setText(port);
        ((EditText) dialog.findViewById(R.id.txtAppName)).setText("mywarehouse");
        DemoSession.click(dialog.findViewById(R.id.done_button));
        // The dialog closes even when the port is refused, as the first call shows.
        assertFalse(dialog.isShowing());
    }
}
