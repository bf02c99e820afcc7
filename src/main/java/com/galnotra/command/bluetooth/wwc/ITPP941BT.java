/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnotra.command.bluetooth.wwc;

public class ITPP941BT {

}
