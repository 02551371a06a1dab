// Stand-in for the Datalogic decode SDK: a boolean scanner setting.
package com.datalogic.decode.configuration;

public class BooleanProperty {
    private boolean value;

    BooleanProperty(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
