// Stand-in for the Datalogic decode SDK: the multi-label scan settings of a BarcodeManager.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

public class MultiScan {
    public final BooleanProperty enable = new BooleanProperty(false);
    public final NumericProperty labelCount = new NumericProperty(1);
    public final BooleanProperty notifyOnEachLabel = new BooleanProperty(false);

    public MultiScan(BarcodeManager manager) {
    }

    public int store(BarcodeManager manager, boolean save) {
        return 0;
    }
}
