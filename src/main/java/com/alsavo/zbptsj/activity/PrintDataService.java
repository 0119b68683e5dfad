package com.alsavo.zbptsj.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印: sends receipt text to the paired printer with the saved address.
 */
public class PrintDataService {
	/** Serial port profile, as receipt printers offer it. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private String deviceAddress;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothSocket socket;
	private OutputStream outputStream;

	/** The context is the caller's screen; only the address is kept. */
	public PrintDataService(Context context, String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/** Opens an RFCOMM socket to the device; true when it worked. */
	public boolean connect() {
		// Drops any earlier socket first, so a second call never leaves an older connection open.
		close();
		// A null adapter means the device has no Bluetooth. A null or malformed address is refused
		// here, because getRemoteDevice throws on it.
		if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
			return false;
		}
		try {
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// This blocks until the link is made or fails, so call connect() off the main thread.
			socket.connect();
			outputStream = socket.getOutputStream();
			return true;
		} catch (Exception e) {
			Log.e("main", "打印机连接失败", e);
			// Socket and stream go back to null, so send() does nothing after a failed connect.
			close();
			return false;
		}
	}

	/** Writes the text as GBK bytes, as receipt printers take them. */
	public void send(String sendData) {
		// When not connected, the text is dropped and no error is raised.
		if (outputStream == null) {
			return;
		}
		try {
			outputStream.write(sendData.getBytes("GBK"));
			outputStream.flush();
		} catch (IOException e) {
			Log.e("main", "打印失败", e);
		}
	}

	/**
	 * Errors while closing are ignored; afterwards the object always counts as not connected.
	 */
	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		outputStream = null;
	}
}
