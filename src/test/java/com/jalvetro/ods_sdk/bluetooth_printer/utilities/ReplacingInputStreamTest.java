/*
 * Checks ReplacingInputStream with byte-at-a-time reads and with three-byte buffered reads,
 * comparing the decoded output with the expected text.
 */
package com.jalvetro.ods_sdk.bluetooth_printer.utilities;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

public class ReplacingInputStreamTest {

    @Test
    public void replacesEveryPlaceholderIncludingTwiceAndAtTheEnd() throws IOException {
        // The placeholder occurs three times and the last one ends the stream, so a match that
        // closes exactly at end of input must still be replaced.
        InputStream in = new ReplacingInputStream(new ByteArrayInputStream("^MAT^ / ^MAT^ x ^MAT^".getBytes()), "^MAT^", "390");
        assertEquals("390 / 390 x 390", readByBytes(in));
    }

    @Test
    public void replacesAPlaceholderSplitAcrossReads() throws IOException {
        // Read three bytes at a time: the placeholder starts in the first read and ends in the third,
        // after a "^" that only begins like it
        InputStream in = new ReplacingInputStream(new ByteArrayInputStream("ab^^BIN^cd".getBytes()), "^BIN^", "A-01-02");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        // The lone leading "^" passes through unchanged, and only the following "^BIN^" becomes
        // the replacement.
        assertEquals("ab^A-01-02cd", out.toString());
    }

    /**
     * Collects single-byte read() results until -1 and decodes them with the platform charset,
     * which is enough for these ASCII inputs.
     */
    private static String readByBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1)
            out.write(b);
        return out.toString();
    }
}
