// Stand-in for the Honeywell AIDC SDK: a scanner reader (DashboardPage only holds a field of this type).
package com.honeywell.aidc;

public class BarcodeReader {
}
