package com.elravia.common;

public class pnt_ble_sdk_config {
	/** When set, the services switch Bluetooth on by themselves when it is off. */
	public static boolean TURN_ON_BT_FORCE = false;
	/** Last debug text of the BLE managers. */
	public static String toastStr;
}
