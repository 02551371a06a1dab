// Stand-in for the Datalogic decode SDK: listener of a BarcodeManager (only the member ScannerBaseActivity implements).
package com.datalogic.decode;

public interface StartListener {
    void onScanStarted();
}
