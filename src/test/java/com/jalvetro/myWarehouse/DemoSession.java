package com.jalvetro.myWarehouse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does at the start: open the app, answer the server details dialog, log in.
 */
class DemoSession {

    static LoginPage startLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for at its first start
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // WorkManager, which the device starts with the app; the periodic sync it schedules is not run here
        Configuration configuration = new Configuration.Builder().setExecutor(command -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // One application per process: the view model factory keeps the application of an earlier test otherwise
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // A device starts in a new process: the stores an earlier test opened, their lists, the registration
        // helper holding that test's context, and the snackbar queue still holding that test's last bar
        // (a new bar would wait behind it and may be collected, as the queue holds it weakly) are not the app's now
        try {
            for (String cached : new String[]{"com.jalvetro.ods_sdk.StoreHelpers.OfflineManager", "com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet",
                    "com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet", "com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper",
                    "com.google.android.material.snackbar.SnackbarManager"})
                for (Field field : Class.forName(cached).getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()))
                        continue;
                    field.setAccessible(true);
                    if (java.util.Map.class.isAssignableFrom(field.getType()) && field.get(null) != null)
                        ((java.util.Map<?, ?>) field.get(null)).clear();
                    else if (field.getType().getName().equals(cached))
                        field.set(null, null);
                }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // and the online services and modes start as the app declares them
        OnlineManager.clearOnlineManager();
        OnlineManager.getInstance();
        AppSettings.isOpenOnlineAPStore = true;
        ZConfigManager.onlineMode = false;
        return Robolectric.buildActivity(LoginPage.class).setup().get();
    }

    /** Picks DEMO in the server details dialog LoginPage shows and presses Done. */
    static void pickDemo() {
        Dialog serverDetails = ShadowDialog.getLatestDialog();
        serverDetails.findViewById(R.id.radio_btn_is_demo).performClick();
        serverDetails.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The demo password of this month: "mwh_" and the digits of year, month and century, each pair reversed. */
    static String todaysDemoPassword() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        return "mwh_" + reversed(year % 100) + reversed(today.get(Calendar.MONTH) + 1) + reversed(year / 100);
    }

    private static String reversed(int twoDigits) {
        return new StringBuilder(String.format("%02d", twoDigits)).reverse().toString();
    }

    static void enterCredentials(LoginPage login, String user, String password) {
        ((EditText) login.findViewById(R.id.usernameEt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as the demo user and opens the dashboard LoginPage starts. */
    static DashboardPage loginToDashboard() {
        LoginPage login = startLoginPage();
        pickDemo();
        enterCredentials(login, login.getString(R.string.demo_user_details), todaysDemoPassword());
        Intent next = awaitStartedActivity(login);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(DashboardPage.class.getName()));
        return Robolectric.buildActivity(DashboardPage.class, next).setup().get();
    }

    static Intent awaitStartedActivity(Activity from) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
    /** Taps a category, then one of its process rows, on the dashboard; returns the intent of the list page it starts. */
    static Intent openProcess(DashboardPage dashboard, String category, String process) {
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        await(() -> categories.getAdapter() != null);
        layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (!category.equals(((TextView) row.findViewById(R.id.categoryName)).getText().toString()))
                continue;
            click(row.findViewById(R.id.categoryHeader));
            RecyclerView processes = row.findViewById(R.id.processListView);
            layOut(processes);
            for (int j = 0; j < processes.getChildCount(); j++) {
                TextView label = processes.getChildAt(j).findViewById(R.id.lblProcess);
                if (process.equals(label.getText().toString())) {
                    click(label);
                    return awaitStartedActivity(dashboard);
                }
            }
        }
        throw new AssertionError("no process " + category + " / " + process + " on the dashboard");
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
