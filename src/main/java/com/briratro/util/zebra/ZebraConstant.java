/*
 * Holds three string constants: a callback receiver action and two keys, current and legacy, for
 * decoded data.
 */
package com.briratro.util.zebra;

public class ZebraConstant {
    public static final String CALLBACK_RECEIVER_ACTION = "com.serviceecho.zebra.action";
    public static final String DECODE_DATA_LEGACY = "com.motorolasolutions.emdk.datawedge.data_string";
    public static final String DECODE_DATA = "com.symbol.datawedge.data_string";
}
