package com.jalvetro.myWarehouse;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.SettingsActivity;
import com.jalvetro.myWarehouse.utils.OnClearFromRecentTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsFromTheMenuClearsTheAppDataAfterConfirming() {
        // The demo login needs no server, unlike the other two tests.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        Intent next = DemoSession.awaitStartedActivity(dashboard);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

        DemoSession.click(settings.findViewById(R.id.clrData));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to clear all app data?", DemoSession.dialogMessage(confirm));
        DemoSession.click(confirm.findViewById(R.id.btnPositive));
        // A confirmed clear calls the ActivityManager's clear of app user data, which the shadow
        // records instead of wiping anything.
        assertTrue(shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void sendLogsUploadsTheClientLogToTheServerAndReportsAServerThatIsDown() throws Exception {
        // This test manages its own server so it can stop it partway, and stops it in the finally
        // block below.
        ServerSession session = ServerSession.start();
        SettingsActivity settings;
        try {
            DashboardPage dashboard = session.loginToDashboard();
            shadowOf(dashboard).clickMenuItem(R.id.action_settings);
            settings = Robolectric.buildActivity(SettingsActivity.class, DemoSession.awaitStartedActivity(dashboard)).setup().get();
            // The mode picked in the server details, though the login stored IS_HTTPS as a boolean
            PreferenceFragment body = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_settings);
            // The first preference shows the connection mode as text, "SMP", the radio button that
            // startLogin picked.
            assertEquals("SMP", body.getPreferenceScreen().getPreference(0).getSummary().toString());
            // The connection id is the prefix of the log files that the server writes into
            // target/clientlogs.
            String connection = settings.getSharedPreferences(LoginPage.SERVER_DETAILS_SP_NAME, 0).getString("APP_CONNECTION_ID", null);
            File logs = new File("target/clientlogs");
            // The folder can keep files from earlier runs, so only the increase is checked; a
            // missing folder counts as 0 files.
            int before = logs.exists() ? logs.list((dir, name) -> name.startsWith(connection)).length : 0;

            assertEquals(settings.getString(R.string.errorlogs_upload_success), sendLogs(settings));
            assertEquals(before + 1, logs.list((dir, name) -> name.startsWith(connection)).length);
        } finally {
            session.stop();
        }
        // With the server stopped, the same upload yields a failure dialog whose message starts
        // with "Log Upload Failed: ".
        String failure = sendLogs(settings);
        assertTrue(failure, failure.startsWith("Log Upload Failed: "));
    }

    private static String sendLogs(SettingsActivity settings) {
        // Comparing by identity detects the new dialog even when no earlier dialog exists and
        // before is null.
        Dialog before = ShadowDialog.getLatestDialog();
        DemoSession.click(settings.findViewById(R.id.emailLogs));
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != before);
        return DemoSession.dialogMessage(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundSyncRunsAfterLoginAndNotifiesUntilTheTaskIsRemoved() throws Exception {
        LoginPage login = DemoSession.startLoginPage();
        // WorkManager as the device runs it: enqueued work without constraints starts at once
        Application app = RuntimeEnvironment.getApplication();
        // Runnable::run runs each job on the calling thread, so work starts within the enqueue
        // call itself.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        // The delegate must be installed before the login below, so that the work the login
        // enqueues goes to this synchronous instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(Runnable::run), true));
        DemoSession.pickDemo();
        // The demo password comes from todaysDemoPassword, so these credentials are accepted
        // without a server.
        DemoSession.enterCredentials(login, login.getString(R.string.demo_user_details), DemoSession.todaysDemoPassword());
        DemoSession.awaitStartedActivity(login);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DemoSession.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Auto data refresh", shadowOf(notification).getContentTitle().toString());
        // The demo's server can't be reached, so the refresh failed
        assertEquals("Last auto data refresh failed", shadowOf(notification).getContentText().toString());

        // TX_STORES is the unique name the login enqueues under; after the refresh has run, the
        // work is still ENQUEUED.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TX_STORES").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // Removing the app's task cancels the unique work, which the state read again afterwards
        // shows as CANCELLED.
        Robolectric.buildService(OnClearFromRecentTaskService.class).create().get().onTaskRemoved(null);
        work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TX_STORES").get();
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }
}
