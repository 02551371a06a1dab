package com.jalvetro.myWarehouse.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.jalvetro.myWarehouse.LoginPage;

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
        String[][] rows = {{"Mode", "IS_HTTPS"}, {"Host", "HOST"}, {"Port", "PORT"}, {"Application", "APP_NAME"}, {"User", "USER_ID"}};
        for (String[] row : rows) {
            Preference preference = new Preference(getActivity());
            preference.setTitle(row[0]);
            // IS_HTTPS holds "HCP"/"SMP"/"DEMO" from the server details dialog, or a boolean after a login
            Object value = details.getAll().get(row[1]);
            preference.setSummary(value == null ? "" : String.valueOf(value));
            preference.setSelectable(false);
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }
}
