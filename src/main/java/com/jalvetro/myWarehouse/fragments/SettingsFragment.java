package com.jalvetro.myWarehouse.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.jalvetro.myWarehouse.LoginPage;
import com.jalvetro.ods_sdk.AppSettings;

/**
 * Settings page body: the connection the app was set up with (server details and user), as
 * LoginPage stored them, read-only.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences details = getActivity().getSharedPreferences(LoginPage.SERVER_DETAILS_SP_NAME, 0);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // The mode the user picked, as the app holds it after a login (IS_HTTPS is a boolean then)
        String mode = AppSettings.IS_DEMO_MODE ? "DEMO" : AppSettings.isHttps ? "HCP" : "SMP";
        String[][] rows = {{"Mode", null}, {"Host", "HOST"}, {"Port", "PORT"}, {"Application", "APP_NAME"}, {"User", "USER_ID"}};
        for (String[] row : rows) {
            Preference preference = new Preference(getActivity());
            preference.setTitle(row[0]);
            Object value = row[1] == null ? mode : details.getAll().get(row[1]);
            preference.setSummary(value == null ? "" : String.valueOf(value));
            preference.setSelectable(false);
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }
}
