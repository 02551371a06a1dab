package com.jalvetro.myWarehouse;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.ods_sdk.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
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
        DemoSession.await(() -> categories.getAdapter() != null);
        assertEquals(7, categories.getAdapter().getItemCount());
    }
}
