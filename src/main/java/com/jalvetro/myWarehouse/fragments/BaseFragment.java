/*
 * Provides a DialogFragment base that reacts to ViewPager page changes by hiding a tab action bar
 * when paging forward and showing it again when paging back or reaching the last page. isTabShown
 * tracks the bar's state so it is only toggled when needed, and currPageIndex remembers the
 * previous page for the direction check. onStart stretches the dialog window to fill the screen
 * whenever the fragment is shown as a dialog.
 */
package com.jalvetro.myWarehouse.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.Objects;

public class BaseFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    private int currPageIndex = 0;
    private int pageCount;
    private View TabActionBar;
    private boolean isTabShown = true;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        try {
            // With pageCount 4, moving from page 1 to 2 hides the bar, while moving to page 3 (the
            // last) or to any lower page shows it again.
            if (i > currPageIndex && i != (pageCount - 1)) {
                if (isTabShown)
                    hideTabActionBar();
            } else if (!isTabShown)
                showTabActionBar();

            // The index is updated after the comparison so the next call measures direction from
            // this page.
            currPageIndex = i;

        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and then
        // there is no window to resize.
        if (getDialog() != null)
            setWindowSize();
    }

    private void hideTabActionBar() {
        try {
            this.isTabShown = false;
            TabActionBar.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showTabActionBar() {
        try {
            TabActionBar.setVisibility(View.VISIBLE);
            this.isTabShown = true;
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setWindowSize() {
        try {
            if (getDialog() != null) {
                // requireNonNull throws if the dialog has no window yet, and that exception is
                // only logged below.
                Window window = Objects.requireNonNull(getDialog().getWindow());
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
