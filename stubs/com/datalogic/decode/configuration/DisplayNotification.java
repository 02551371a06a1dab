// Stand-in for the Datalogic decode SDK: the "display notification" setting of a BarcodeManager.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

public class DisplayNotification {
    public final BooleanProperty enable = new BooleanProperty(true);

    public DisplayNotification(BarcodeManager manager) {
    }

    public int store(BarcodeManager manager, boolean save) {
        return 0;
    }
}
