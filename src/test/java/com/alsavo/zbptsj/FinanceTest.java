/*
 * Tests the finance screens reached from the home screen: withdrawing to a card, paging the
 * payment log, and the withdrawal form's refusals. finance() opens HomeAty, waits for the shop
 * name and follows its finance button, so the balance shown is the one the home screen loaded.
 * Withdrawals are checked on both sides, through the screens the app starts and through the shop's
 * balance and pay_log on the server. The log test moves its pull-to-refresh list with drags built
 * from raw touch events.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.dal.DMingXiAty;
import com.alsavo.zbptsj.activity.dal.DTiXianAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finance home, withdrawal, payment log; the withdrawal form's rules. */
public class FinanceTest extends AppTest {

	/**
	 * The card as the bank list hands it over: id, number and bank name joined by "#".
	 */
	private static final String CARD = "1#6222020200112233445#中国工商银行";

	@Test
	public void withdrawalToACardChosenFromTheListLowersTheBalance() throws Exception {
		Activity finance = finance();
		// The balance "1000.00" is shown split across two views, the whole part and the decimals.
		assertEquals("1000", text(finance, R.id.finance_zheng));
		assertEquals(".00", text(finance, R.id.finance_quyu));
		click(finance, R.id.finance_tixian);
		Activity tixian = next();
		click(tixian, R.id.tixian_rl);
		// peek leaves the intent queued for next() and keeps it for delivering the picked card
		// back as a result.
		Intent pick = shadowOf(app).peekNextStartedActivity();
		Activity bank = next();
		ListView cards = bank.findViewById(R.id.mybank_lv);
		until(() -> cards.getChildCount() == 1);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		assertTrue(bank.isFinishing());
		shadowOf(tixian).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
		assertEquals("中国工商银行", text(tixian, R.id.tixian_bankname));
		assertEquals("6222020200112233445", text(tixian, R.id.tixian_bankhao));

		type(tixian, R.id.tixian_qian, "300");
		click(tixian, R.id.tixian_commit);
		// Polls with peek so the started screen stays queued for the assertion below to take.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(HomeAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// 1000.00 less 300 leaves "700.00", and the log gains a withdrawal entry of "300.00".
		assertEquals("700.00", shop().getString("balance"));
		JSONArray log = server.data().getJSONArray("pay_log");
		JSONObject last = log.getJSONObject(log.length() - 1);
		assertEquals("提现", last.getString("title"));
		assertEquals("300.00", last.getString("money"));
	}

	@Test
	public void paymentLogPullUpAddsTheNextPagePullDownGoesBackToThe1st() throws Exception {
		// the newest entry comes without its income or expense mark
		server.data().getJSONArray("pay_log").getJSONObject(11).remove("symbol");
		Activity finance = finance();
		click(finance, R.id.finance_mingxi);
		DMingXiAty log = (DMingXiAty) next();
		View pull = log.findViewById(R.id.mingxi_lv);
		// The second child of the pull-to-refresh view holds the ListView; the first entry checked
		// is drawn at child 1.
		ListView rows = (ListView) ((ViewGroup) ((ViewGroup) pull).getChildAt(1)).getChildAt(0);
		until(() -> rows.getCount() == 11 && rows.getChildCount() > 1);
		assertEquals("2016-05-10 12:20", text(rows.getChildAt(1), R.id.item_mingxi_time));
		assertEquals("+44.00", text(rows.getChildAt(1), R.id.item_mingxi_qian));

		rows.setSelection(rows.getCount() - 1);
		until(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		// A negative dp pulls up; with the last row visible this fetches the next page, taking the
		// count from 11 to 13.
		drag(pull, -80);
		until(() -> rows.getCount() == 13);
		View added = rows.getAdapter().getView(11, null, rows);
		assertEquals("订单201605020002", text(added, R.id.item_mingxi_yue));
		assertEquals("+48.00", text(added, R.id.item_mingxi_qian));
		assertEquals("2016-05-01 12:10", text(rows.getAdapter().getView(12, null, rows), R.id.item_mingxi_time));

		// Scrolls up 200 px at a time until the list cannot go further, so the pull down starts at
		// the top.
		until(() -> {
			rows.scrollListBy(-200);
			return !rows.canScrollList(-1);
		});

		drag(pull, 80);
		// Pulling down reloads the first page, so the count drops back to 11.
		until(() -> rows.getCount() == 11);
	}

	@Test
	public void withdrawalFormWantsACardThenAnAmount() throws Exception {
		signIn();
		DTiXianAty noCard = open(DTiXianAty.class, new Intent(app, DTiXianAty.class).putExtra("qian", "1000.00"));
		type(noCard, R.id.tixian_qian, "100");
		click(noCard, R.id.tixian_commit);
		// The card is checked before the amount, so the missing card is refused first.
		assertEquals("请选择银行卡", toast());

		Activity noAmount = withCard();
		click(noAmount, R.id.tixian_commit);
		assertEquals("请填写取款金额", toast());
		settle();
		// After settling, nothing has started and the balance is unchanged, so neither refusal
		// reached the backend.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("1000.00", shop().getString("balance"));
	}

	@Test
	public void withdrawalOverTheBalanceIsRefusedAndLowersNothing() throws Exception {
		signIn();
		int logged = server.data().getJSONArray("pay_log").length();
		Activity tixian = withCard();
		// One cent over the 1000.00 balance.
		type(tixian, R.id.tixian_qian, "1000.01");
		click(tixian, R.id.tixian_commit);
		// Waits for the request's dialog to close, then checks that nothing changed on the screens
		// or on the server.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(tixian.isFinishing());
		assertEquals("1000.00", shop().getString("balance"));
		assertEquals(logged, server.data().getJSONArray("pay_log").length());
	}

	/** The finance screen as HomeAty's button opens it, with the balance the home screen got. */
	private Activity finance() {
		signIn();
		HomeAty home = open(HomeAty.class);
		until(() -> text(home, R.id.tv_home_one).equals("小王快餐"));
		click(home, R.id.tv_home_three);
		return next();
	}

	/** The withdrawal screen as the bank card list's swipe menu opens it, card set. */
	private Activity withCard() {
		// "jieguo1" carries the card, so the form opens with a card already set.
		return open(DTiXianAty.class, new Intent(app, DTiXianAty.class).putExtra("qian", "1000.00").putExtra("jieguo1", CARD));
	}

	/** A finger pulls the view by dp (up when negative) and lets go. */
	private static void drag(View view, int dp) {
		// dy is in pixels; at density 2, -80 dp is -160 px.
		float y = view.getHeight() / 2f, dy = dp * view.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Each step pairs an action with a multiplier of dy: the finger goes down at the centre,
		// moves by dy and lifts where it moved to.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], view.getWidth() / 2f, y + step[1] * dy, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
