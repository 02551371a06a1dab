// Stand-in for the Honeywell AIDC SDK: the connection to the scanner service (DashboardPage only closes it).
package com.honeywell.aidc;

public class AidcManager {
    public void close() {
    }
}
