/*
 * Lists the phone's paired Bluetooth devices by name and address, rebuilt on every resume, so
 * devices paired or Bluetooth switched on while away show up on return. requestData only reports a
 * missing adapter or asks for Bluetooth to be enabled. Tapping a row stores its address through
 * SharedPloginUtils and closes the screen.
 */
package com.alsavo.zbptsj.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择蓝牙打印机: the phone's paired devices; the chosen address is kept as "deviceAddress_key".
 */
public class SetBluetoothAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.lv_choose)
	private ListView lv_choose;
	@ViewInject(R.id.tv_choose_empty)
	private TextView tv_choose_empty;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Rows for SimpleAdapter under the keys "name" and "address"; the click listener indexes this
	 * same list, so it must match what the adapter shows.
	 */
	private List<HashMap<String, String>> devices = new ArrayList<HashMap<String, String>>();

	@OnClick({ R.id.tv_set_title })
	public void onClick(View v) {
		finish();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_choose_list;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("选择蓝牙打印机");
		tv_choose_empty.setText("没有已配对的蓝牙设备");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The empty view shows the no-paired-devices text, or the no-Bluetooth text that
		// requestData sets when the adapter is null.
		lv_choose.setEmptyView(tv_choose_empty);
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPloginUtils.putValue(SetBluetoothAty.this, "deviceAddress_key", devices.get(position).get("address"));
				finish();
			}
		});
	}

	@Override
	protected void requestData() {
		if (bluetoothAdapter == null) {
			tv_choose_empty.setText("设备不支持蓝牙");
		} else if (!bluetoothAdapter.isEnabled()) {
			// asks Android to switch Bluetooth on; the list is read again on resume
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so a resume does not append duplicates of devices already listed; with
		// Bluetooth off or absent the list stays empty and the empty view shows.
		devices.clear();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", device.getName());
				map.put("address", device.getAddress());
				devices.add(map);
			}
		}
		// A new adapter each time over the same list object, with the name on the first line and
		// the address on the second.
		lv_choose.setAdapter(new SimpleAdapter(this, devices, android.R.layout.simple_list_item_2,
				new String[] { "name", "address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
