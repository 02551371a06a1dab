/*
 * Filters a byte stream so that each occurrence of the search bytes comes out as the replacement
 * bytes. read() uses readAhead to keep inQueue filled to the search length and checks it with
 * isMatchFound. It then moves either the whole replacement or a single source byte into outQueue
 * and returns bytes from there. read(byte[]), skip and available all work on that output, so their
 * counts are of bytes after replacement.
 */
package com.jalvetro.ods_sdk.bluetooth_printer.utilities;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reads another stream and replaces every occurrence of a placeholder with a value while reading.
 * The bytes read ahead to compare with the placeholder are kept, so a placeholder that the source
 * delivers in pieces is still found.
 */
public class ReplacingInputStream extends FilterInputStream {

    private final LinkedList<Integer> inQueue = new LinkedList<>();
    private final LinkedList<Integer> outQueue = new LinkedList<>();
    private final byte[] search;
    private final byte[] replacement;

    public ReplacingInputStream(InputStream in, String search, String replacement) {
        super(in);
        this.search = search.getBytes();
        this.replacement = replacement.getBytes();
    }

    private boolean isMatchFound() {
        Iterator<Integer> inIterator = inQueue.iterator();
        for (byte b : search) {
            if (!inIterator.hasNext() || (b & 0xFF) != inIterator.next())
                return false;
        }
        // An empty search never matches, so every byte then passes through unchanged.
        return search.length > 0;
    }

    private void readAhead() throws IOException {
        // The window holds the search length, or one byte for an empty search so data still moves;
        // a -1 ends the filling and stays queued.
        while (inQueue.size() < Math.max(search.length, 1)) {
            int next = in.read();
            inQueue.offer(next);
            if (next == -1)
                break;
        }
    }

    @Override
    public int read() throws IOException {
        while (outQueue.isEmpty()) {
            readAhead();
            // Search "XY", replacement "Z", source "aXYb": window aX does not match and a goes
            // out; window XY matches, is dropped and Z is queued; then b goes out and finally -1
            // is returned.
            if (isMatchFound()) {
                inQueue.clear();
                for (byte b : replacement)
                    outQueue.offer(b & 0xFF);
            } else {
                int next = inQueue.remove();
                if (next == -1)
                    return -1;
                outQueue.offer(next);
            }
        }
        return outQueue.remove();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        int count = 0;
        while (count < len) {
            int next = read();
            if (next == -1)
                break;
            b[off + count] = (byte) next;
            count++;
        }
        return count == 0 ? -1 : count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1)
            skipped++;
        return skipped;
    }

    @Override
    public int available() {
        return outQueue.size();
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
