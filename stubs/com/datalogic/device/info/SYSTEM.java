// Stand-in for the Datalogic device SDK: device information. This is not a Datalogic device, so the scanner type
// is null and the app takes its broadcast-intent path.
package com.datalogic.device.info;

public class SYSTEM {
    public static final Object BARCODE_SCANNER_TYPE = null;
}
