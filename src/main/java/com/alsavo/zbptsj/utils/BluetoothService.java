package com.alsavo.zbptsj.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙操作类
 */
public class BluetoothService {
	/**
	 * Null on devices without Bluetooth, and isOpen reports that as false.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/** The device has Bluetooth and it is switched on. */
	public boolean isOpen() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}
}
