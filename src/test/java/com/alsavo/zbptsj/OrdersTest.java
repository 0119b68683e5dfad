/*
 * Tests DTodayOrderAty's three tabbed order lists (new, in progress and handled) against the test
 * server. It covers acceptance with receipt printing, marking orders invalid, paging by ten with
 * pull up and pull down, the date filter and reloads when the screen comes back. The helpers run
 * the list the way a user would: clicking tab headers, scrolling, and touch drags on the
 * pull-to-refresh view, with the main looper idled after each step. Row positions skip the lists'
 * header row. order, printer and receipt are static so OrderDetailTest can reuse them with its own
 * server.
 */
package com.alsavo.zbptsj;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;
import com.alsavo.zbptsj.activity.dal.DTodayOrderAty;
import com.alsavo.zbptsj.adapters.DNewOrderXListViewAdapter;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists of DTodayOrderAty, and the rules they rest on. */
public class OrdersTest extends AppTest {

	/**
	 * One Bluetooth address is both saved as the app's chosen printer and used to create the
	 * socket whose output is read; it must be a valid MAC address, or getRemoteDevice rejects it.
	 */
	static final String PRINTER = "00:11:22:33:AA:BB";

	/** Orders newest first: new 2, 1, 3; in progress 4, 5, 6; handled 7, 11, 8, 9, 10, 12. */
	@Test
	public void newOrderAcceptedForCourierLeavesTheListAndPrintsItsReceipt() throws Exception {
		InputStream printer = printer(app);
		Activity orders = openOrders();
		assertEquals("今日订单", text(orders, R.id.include_titlebar_title));
		ListView list = list(orders, R.id.neworder_lv);
		until(() -> rows(list) == 3);
		// With newest first, row 0 is order 2; committing without choosing an option still stores
		// delivery_type "1".
		row(list, 0).findViewById(R.id.neworder_startchuli).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
		until(() -> rows(list) == 2);
		assertEquals("2", order(server, "2").getString("order_status"));
		assertEquals("1", order(server, "2").getString("delivery_type"));
		String receipt = receipt(printer);
		// The receipt is the message of each assertion, so a failure shows what was printed.
		assertTrue(receipt, receipt.contains("订单号：201605120002\n"));
		assertTrue(receipt, receipt.contains("合计：￥") && receipt.endsWith("\n"));
	}

	@Test
	public void orderMarkedInvalidLeavesTheListAndARowOpensItsDetail() throws Exception {
		Activity orders = openOrders();
		ListView list = list(orders, R.id.neworder_lv);
		until(() -> rows(list) == 3);
		row(list, 0).findViewById(R.id.neworder_wuxiao).performClick();
		until(() -> rows(list) == 2);
		assertEquals("9", order(server, "2").getString("order_status"));
		// After order 2 leaves, order 1 is the first row and order 3 is the second.
		assertEquals("201605120001", ((TextView) row(list, 0).findViewById(R.id.neworder_hao)).getText().toString());
		// Item position 2 is the second order row, because the header takes position 0.
		list.performItemClick(row(list, 1), 2, 0);
		Activity detail = next();
		assertTrue(detail instanceof DOrderDetailAty);
		assertEquals("3", detail.getIntent().getStringExtra("order_id"));
	}

	@Test
	public void pagesOfTenAddUpThenTheLastPageMessageAndPullDownGoesBackToPageOne() throws Exception {
		JSONArray all = server.data().getJSONArray("orders");
		for (int i = 0; i < 10; i++) {
			// Ten copies of new order 3 get ids "100" to "109" and older order numbers, so they
			// sort after the three originals: 13 new orders, of which the first page shows 10.
			all.put(new JSONObject(order(server, "3").toString()).put("order_id", "10" + i).put("order_sn", "2016050100" + i));
		}
		Activity orders = openOrders();
		ListView list = list(orders, R.id.neworder_lv);
		until(() -> rows(list) == 10);
		View ptr = orders.findViewById(R.id.neworder_lv);
		// Pull-up only loads more once the list is at its end, so the test scrolls there before
		// dragging upward.
		scroll(list, 1);
		pull(ptr, -100);
		until(() -> rows(list) == 13);
		assertEquals("201605120002", ((TextView) row(list, 0).findViewById(R.id.neworder_hao)).getText().toString());
		scroll(list, 1);
		pull(ptr, -100);
		// A third page has no rows: the count stays at 13 and the last-page toast shows.
		untilToast("已经是最后一页，没有数据了");
		assertEquals(13, rows(list));
		scroll(list, -1);
		// Pulling down from the top reloads page one, which brings the list back to 10 rows.
		pull(ptr, 100);
		until(() -> rows(list) == 10);
	}

	@Test
	public void listsShowNewCourierOwnDeliveryAndInvalidOrders() throws Exception {
		Activity orders = openOrders();
		ListView fresh = list(orders, R.id.neworder_lv);
		until(() -> rows(fresh) == 3);
		assertEquals("待处理", state(row(fresh, 0)));
		assertEquals(View.VISIBLE, row(fresh, 0).findViewById(R.id.neworder_buttom).getVisibility());
		ListView disposing = list(orders, R.id.neworder_lv1);
		tab(orders, 1);
		until(() -> rows(disposing) == 3);
		assertEquals("待抢单", state(row(disposing, 0)));
		assertEquals(View.GONE, row(disposing, 0).findViewById(R.id.neworder_paonanbg).getVisibility());
		View own = row(disposing, 2);
		assertEquals("待收件", state(own));
		assertEquals("商家配送", ((TextView) own.findViewById(R.id.neworder_paonanpeisong)).getText().toString());
		assertEquals(View.GONE, own.findViewById(R.id.neworder_paonanname).getVisibility());
		tab(orders, 2);
		ListView handled = list(orders, R.id.neworder_lv2);
		// A tab's adapter is set only after the tab is shown, so the wait checks for it before
		// counting.
		until(() -> handled.getAdapter() != null && rows(handled) == 6);
		View courier = row(handled, 0);
		assertEquals("已处理", state(courier));
		assertEquals("配送员配送", ((TextView) courier.findViewById(R.id.neworder_paonanpeisong)).getText().toString());
		assertEquals(View.VISIBLE, courier.findViewById(R.id.neworder_paonanname).getVisibility());
		View invalid = row(handled, 1);
		assertEquals("无效", state(invalid));
		assertEquals(Color.rgb(226, 226, 226),
				((ColorDrawable) invalid.findViewById(R.id.neworder_haobg).getBackground()).getColor());
	}

	@Test
	public void dateFilterShowsThatDayOnTheVisibleTabOnly() throws Exception {
		Activity orders = openOrders();
		ListView fresh = list(orders, R.id.neworder_lv);
		ListView disposing = list(orders, R.id.neworder_lv1);
		until(() -> rows(fresh) == 3 && rows(disposing) == 3);
		pickDay(orders, -1);
		// Yesterday holds one new order; thirty days back holds none, so the empty view shows.
		until(() -> rows(fresh) == 1);
		assertEquals("201605110003", ((TextView) row(fresh, 0).findViewById(R.id.neworder_hao)).getText().toString());
		pickDay(orders, -30);
		until(() -> rows(fresh) == 0);
		assertEquals(View.VISIBLE, fresh.getEmptyView().getVisibility());
		settle();
		// After all work runs, the in-progress tab still has its three rows: the filter reloaded
		// only the visible tab.
		assertEquals(3, rows(disposing));
	}

	/** Coming back reloads page 1 of each tab; the next pull-up then brings page 2 again. */
	@Test
	public void pagingStartsAgainWhenTheScreenComesBack() throws Exception {
		String[] copied = { "3", "4", "7" };// a new, an in-progress and a handled order
		int[] lists = { R.id.neworder_lv, R.id.neworder_lv1, R.id.neworder_lv2 };
		int[] totals = { 13, 13, 16 };
		JSONArray all = server.data().getJSONArray("orders");
		// i / 10 picks the source: copies 0 to 9 come from order 3, 10 to 19 from order 4 and 20
		// to 29 from order 7. That gives totals of 3+10 = 13, 3+10 = 13 and 6+10 = 16 rows.
		for (int i = 0; i < 30; i++) {
			all.put(new JSONObject(order(server, copied[i / 10]).toString()).put("order_id", "10" + i));
		}
		signIn();
		ActivityController<DTodayOrderAty> orders = Robolectric.buildActivity(DTodayOrderAty.class,
				new Intent(app, DTodayOrderAty.class).putExtra("order", 0)).setup();
		for (int tab = 0; tab < 3; tab++) {
			tab(orders.get(), tab);
			View ptr = orders.get().findViewById(lists[tab]);
			ListView list = list(ptr);
			int total = totals[tab];
			until(() -> list.getAdapter() != null && rows(list) == 10);
			scroll(list, 1);
			pull(ptr, -100);
			until(() -> rows(list) == total);
			// Pause and resume reload page one of the tab, dropping the list back to 10. The
			// second pull must then bring page two again, so the page counter must have been
			// reset.
			orders.pause().resume();
			until(() -> rows(list) == 10);
			scroll(list, 1);
			pull(ptr, -100);
			until(() -> rows(list) == total);
		}
	}

	/** A row drawn for a new order, then again for an order in another state, keeps no accept or invalid button. */
	@Test
	public void recycledRowShowsOnlyItsOwnOrdersButtons() {
		Map<String, String> fresh = new HashMap<>(), handled = new HashMap<>();
		fresh.put("order_status", "1");
		fresh.put("delivery_type", "1");
		handled.put("order_status", "5");
		handled.put("delivery_type", "1");
		DNewOrderXListViewAdapter adapter = new DNewOrderXListViewAdapter(app, 0,
				new ArrayList<>(Arrays.asList(fresh, handled)), null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.neworder_buttom).getVisibility());
		// Passing the first row as convertView makes the adapter reuse it for a handled order,
		// whose button bar must be hidden again.
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.neworder_buttom).getVisibility());
	}

	/** From the home screen's "今日订单" button, as the app opens it. */
	private Activity openOrders() {
		signIn();
		// Opens the list through the home screen's button, so it gets the same intent the app
		// builds.
		HomeAty home = open(HomeAty.class);
		click(home, R.id.tv_home_two);
		Activity orders = next();
		assertTrue(orders instanceof DTodayOrderAty);
		return orders;
	}

	private void pickDay(Activity orders, int daysFromToday) {
		click(orders, R.id.include_titlebar_right);
		Calendar day = Calendar.getInstance();
		// Calendar.DATE is the day of the month, and Calendar months count from 0, as updateDate
		// expects.
		day.add(Calendar.DATE, daysFromToday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void tab(Activity orders, int page) {
		((ViewGroup) ((ViewGroup) orders.findViewById(R.id.todyorder_vptop)).getChildAt(0)).getChildAt(page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Order rows, the list's header row aside. */
	private static int rows(ListView list) {
		// Subtracts the header row, so a list showing only its header counts as 0.
		return list.getAdapter().getCount() - 1;
	}

	/** Scrolls the list to order row i and gives its view. */
	private static View row(ListView list, int i) {
		// Selection is offset by one for the header, and the child index is taken relative to the
		// first visible position because a ListView only holds views for the rows on screen.
		list.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to its end (1) or its top (-1), as a finger would. */
	private static void scroll(ListView list, int direction) {
		while (list.canScrollList(direction)) {
			// Moves 50 pixels at a time and idles after each step, so the list lays out new rows
			// before canScrollList is asked again.
			list.scrollListBy(50 * direction);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String state(View row) {
		return ((TextView) row.findViewById(R.id.neworder_state)).getText().toString();
	}

	/** A finger drag of dp (down when positive) across the pull-to-refresh view. */
	private static void pull(View ptr, int dp) {
		// dp is turned into pixels with the display density; for example -100 dp at density 1
		// gives an upward drag of 100 pixels from the vertical middle.
		float y = ptr.getHeight() / 2f, dy = dp * ptr.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// The four events are 50 ms apart at x = 100: the down event at the start point, then
			// two moves and an up at the drag's end.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? y : y + dy, 0);
			ptr.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	static JSONObject order(backend.BackendServer server, String id) throws Exception {
		JSONArray all = server.data().getJSONArray("orders");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("order_id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		// A missing order fails the test with its id instead of giving null.
		throw new AssertionError("no order " + id);
	}

	/** Chooses a Bluetooth printer as SetBluetoothAty would; gives what the app writes to it. */
	static InputStream printer(android.app.Application app) throws Exception {
		// The permission grant lets the app open a Bluetooth connection, and the key is where the
		// app looks up its printer address.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		SharedPloginUtils.putValue(app, "deviceAddress_key", PRINTER);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// Returns the sink of the socket shadow created here for the saved printer, which holds
		// the bytes the app writes to it.
		return shadowOf(socket).getOutputStreamSink();
	}

	static String receipt(InputStream printer) throws Exception {
		byte[] bytes = new byte[printer.available()];
		printer.read(bytes);
		// Reads what is available from the sink and decodes it as GBK, so Chinese receipt text can
		// be compared as strings.
		return new String(bytes, "GBK");
	}
}
