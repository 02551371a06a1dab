// Stand-in for the Datalogic decode SDK: a numeric scanner setting with its range.
package com.datalogic.decode.configuration;

public class NumericProperty {
    private final int max;

    NumericProperty(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }
}
