package com.jalvetro.myWarehouse.fragments;

import androidx.fragment.app.Fragment;

import com.jalvetro.myWarehouse.activities.ScannerBaseActivity;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Base of the fragments that scan. The scan runs through the host ScannerBaseActivity, and its
 * result comes back to onScanCompleted of the fragment that started it.
 */
public abstract class ScannerBaseFragment extends Fragment {

    private String barcodeFormats = "";

    public void setBarcodeFormats(String barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    public void triggerScan() {
        try {
            ScannerBaseActivity activity = (ScannerBaseActivity) getActivity();
            activity.setBarcodeFormats(barcodeFormats);
            activity.triggerScan(new FilterBaseDialog.ScanCallbacks() {
                @Override
                public void onScanResult(String data) {
                    onScanCompleted(data);
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    protected abstract void onScanCompleted(String barcodeData);
}
