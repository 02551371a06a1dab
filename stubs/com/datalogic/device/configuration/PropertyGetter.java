// Stand-in for the Datalogic device SDK: reader of device properties (the app only declares a field of this type).
package com.datalogic.device.configuration;

public class PropertyGetter {
}
