// Stand-in for the Datalogic decode SDK: one decoded label.
package com.datalogic.decode;

public class DecodeResult {
    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
