/*
 * Runs the login flow under Robolectric against a local server that startServer launches before
 * each test and stopServer shuts down after it. A successful login reaches the dashboard, whose
 * category list is filled asynchronously, so every count first waits with DemoSession.await until
 * an adapter exists. The second test relies on the server details and user that the first login
 * saved in the LoginPage.SERVER_DETAILS_SP_NAME preferences, which a fresh LoginPage then reads.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.ods_sdk.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    /**
     * A new session, with its own server and port, is made for every test by startServer.
     */
    private ServerSession session;

    @Before
    public void startServer() throws Exception {
        session = ServerSession.start();
    }

    @After
    public void stopServer() {
        session.stop();
    }

    @Test
    public void loginRegistersBuildsTheStoresFromTheServerAndShowsTheUsersMenu() {
        DashboardPage dashboard = session.loginToDashboard();
        assertFalse(AppSettings.IS_DEMO_MODE);
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        // The adapter is set only once the menu has been built, so reading it earlier would hit a
        // null adapter; 7 is the category count DEMOUSER gets from the shipped store files.
        DemoSession.await(() -> categories.getAdapter() != null);
        assertEquals(7, categories.getAdapter().getItemCount());
    }

    @Test
    public void theRegisteredUserNeedsTheSavedPasswordAndAnotherUserReplacesIt() {
        session.loginToDashboard();

        // The next start knows the server and the user: a wrong password is refused on the device
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        // This LoginPage is a fresh instance, yet the saved registration makes it check the
        // password locally, so only a toast appears and no activity is started.
        DemoSession.enterCredentials(login, "DEMOUSER", "Wrong#123");
        assertEquals(login.getString(R.string.alertIncorrectPassword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Another user is asked to replace the registered one; YES de-registers it and logs in with its own menu
        DemoSession.enterCredentials(login, "WHCLERK", "Clerk#123");
        Dialog replace = ShadowDialog.getLatestDialog();
        // The prompt names the user who is already registered, followed by the lbl_newuser_message
        // text.
        assertEquals("DEMOUSER " + login.getString(R.string.lbl_newuser_message), DemoSession.dialogMessage(replace));
        DemoSession.click(replace.findViewById(R.id.btnPositive));
        Intent next = DemoSession.awaitStartedActivity(login);
        DashboardPage dashboard = Robolectric.buildActivity(DashboardPage.class, next).setup().get();
        // Confirming replaces the stored USER_ID, so the next start checks WHCLERK's password.
        assertEquals("WHCLERK", login.getSharedPreferences(LoginPage.SERVER_DETAILS_SP_NAME, 0).getString("USER_ID", ""));
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        // WHCLERK gets 2 categories against DEMOUSER's 7, which shows that the menu was built for
        // the new user and not kept from the old one.
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableServerIsReported() {
        // With the server stopped before any login, the connection attempt fails; stopServer still
        // calls stop on this session afterwards.
        session.stop();
        LoginPage login = session.startLogin("DEMOUSER", "Secret#123");
        DemoSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.txt_server_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSamlFlagHidesTheCredentialsAndRegistersThroughTheSignInStandIn() {
        LoginPage login = DemoSession.startLoginPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These are the same dialog entries that ServerSession.startLogin makes, plus the
        // isSAML2Auth box ticked before Done, which that helper has no way to do.
        dialog.findViewById(R.id.smpRadioBtn).performClick();
        ((android.widget.EditText) dialog.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((android.widget.EditText) dialog.findViewById(R.id.txtServerPort)).setText(String.valueOf(session.port));
        ((android.widget.EditText) dialog.findViewById(R.id.txtAppName)).setText("mywarehouse");
        dialog.findViewById(R.id.isSAML2Auth).performClick();
        DemoSession.click(dialog.findViewById(R.id.done_button));
        // With the flag set, the credentials block is GONE, so the login button is pressed without
        // a user or password.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.credentials).getVisibility());

        // Single sign-on isn't rebuilt: the stand-in has no signed-in user to register
        DemoSession.click(login.findViewById(R.id.login_btn));
        DemoSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is the registration-failure text with 501 appended, and no next activity is
        // started.
        assertEquals(login.getString(R.string.msg_registration_fail) + "501", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
