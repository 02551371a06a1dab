// Stand-in for the Datalogic decode SDK's BarcodeManager. There is no Datalogic device here
// (SYSTEM.BARCODE_SCANNER_TYPE is null, so the app uses its broadcast-intent path): constructing it fails, and the
// listener members only keep their lists.
package com.datalogic.decode;

import com.datalogic.device.info.SYSTEM;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {
    private final List<Object> listeners = new ArrayList<>();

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
        listeners.add(l);
        return 0;
    }

    public int addStartListener(StartListener l) {
        listeners.add(l);
        return 0;
    }

    public int addStopListener(StopListener l) {
        listeners.add(l);
        return 0;
    }

    public int addTimeoutListener(TimeoutListener l) {
        listeners.add(l);
        return 0;
    }

    public int removeReadListener(ReadListener l) throws DecodeException {
        return remove(l);
    }

    public int removeStartListener(StartListener l) throws DecodeException {
        return remove(l);
    }

    public int removeStopListener(StopListener l) throws DecodeException {
        return remove(l);
    }

    public int removeTimeoutListener(TimeoutListener l) throws DecodeException {
        return remove(l);
    }

    private int remove(Object l) throws DecodeException {
        if (!listeners.remove(l))
            throw new DecodeException("listener not registered");
        return 0;
    }
}
