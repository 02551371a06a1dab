package com.jalvetro.ods_sdk.bluetooth_printer.utilities;

/**
 * Printer connection of the print screens. The screens only declare a field of this type and
 * never call it: the filled labels are written out by PrintViewModel, no printer is contacted.
 */
public class Printing {
}
