// Stand-in for the Datalogic decode SDK's BarcodeManager. There is no Datalogic device here
// (SYSTEM.BARCODE_SCANNER_TYPE is null, so the app uses its broadcast-intent path): constructing it fails, so no
// instance ever decodes and the other members do nothing.
package com.datalogic.decode;

import com.datalogic.device.info.SYSTEM;

public class BarcodeManager {
    public BarcodeManager() {
        if (SYSTEM.BARCODE_SCANNER_TYPE == null)
            throw new IllegalStateException("No Datalogic scanner on this device");
    }

    public int startDecode() {
        return 0;
    }

    public int stopDecode() {
        return 0;
    }

    public int addReadListener(ReadListener l) {
        return 0;
    }

    public int addStartListener(StartListener l) {
        return 0;
    }

    public int addStopListener(StopListener l) {
        return 0;
    }

    public int addTimeoutListener(TimeoutListener l) {
        return 0;
    }

    public int removeReadListener(ReadListener l) throws DecodeException {
        return 0;
    }

    public int removeStartListener(StartListener l) throws DecodeException {
        return 0;
    }

    public int removeStopListener(StopListener l) throws DecodeException {
        return 0;
    }

    public int removeTimeoutListener(TimeoutListener l) throws DecodeException {
        return 0;
    }
}
