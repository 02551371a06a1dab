/*
 * Checks the demo login. After logging in, the dashboard lists seven menu categories in a fixed
 * order, and tapping the first category shows its seven processes in menu order. A wrong demo
 * password shows an error dialog and starts no activity.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.activities.DashboardPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDashboardTest {

    @Test
    public void demoLoginShowsTheMenuCategoriesAndTheirProcesses() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        // Rows exist only after the adapter is set and a layout pass has run, so the test waits
        // and lays out before it reads any text.
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        assertEquals(Arrays.asList("Goods Receipt", "Goods Issue", "Physical Count", "Stock Overview",
                "Mat Docs / Reversals", "Internal Process", "Release Block Stock"), texts(categories, R.id.categoryName));

        // Tapping a category opens its processes, in menu order
        DemoSession.click(categories.getChildAt(0).findViewById(R.id.categoryHeader));
        // Tapping the header makes the row's process panel visible, and the inner list needs its
        // own layout pass before its rows can be read.
        View panel = categories.getChildAt(0).findViewById(R.id.processPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView processes = panel.findViewById(R.id.processListView);
        DemoSession.layOut(processes);
        assertEquals(Arrays.asList("Purchase Order", "Inbound Delivery", "Stock Transport Order", "Production Order",
                "Put Away", "Transfer Order GR", "Inspection Lot"), texts(processes, R.id.lblProcess));
    }

    @Test
    public void wrongDemoPasswordIsRefused() {
        LoginPage login = DemoSession.startLoginPage();
        DemoSession.pickDemo();
        // The user name is the app's demo user string, so only the password is wrong.
        DemoSession.enterCredentials(login, login.getString(R.string.demo_user_details), "mwh_000000");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Demo username or password is invalid!", DemoSession.dialogMessage(alert));
        // No activity was started, so the refused login stays on the login page.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Collects the text of the given view from every child that has been laid out, in screen
     * order. Rows that are not laid out are missing from the result.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }
}
