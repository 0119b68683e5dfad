/*
 * Drives the bank card screens against backend data that starts with one card. Each test signs in,
 * reaches DMyBankAty through the finance screen's button, and waits for the list to load. It then
 * acts through raw touch events or the add form, and checks both the screens and server.data().
 * swipeAndTap reads row and menu positions, so it needs a laid-out list. refused waits on the
 * latest dialog, so a submit must have shown one.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsavo.zbptsj.activity.dal.DAddBankAty;
import com.alsavo.zbptsj.activity.dal.DFinanceHomeAty;
import com.alsavo.zbptsj.activity.dal.DMyBankAty;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The bank card list's swipe menu (withdraw, unbind) and adding a card; the add form's rules. */
public class BankCardTest extends AppTest {

	@Test
	public void swipeMenuWithdrawsToTheRowsCardAndUnbindsIt() throws Exception {
		DMyBankAty bank = bankCards().get();
		ListView list = bank.findViewById(R.id.mybank_lv);
		// getChildCount counts drawn rows, so this waits until the one seeded card is loaded and
		// laid out, which swipeAndTap needs for the row's position.
		until(() -> list.getChildCount() == 1);
		swipeAndTap(list, "余额提现");
		Activity tixian = next();
		assertEquals("中国工商银行", text(tixian, R.id.tixian_bankname));
		assertEquals("6222020200112233445", text(tixian, R.id.tixian_bankhao));
		// The card picker is disabled when the screen is opened from a row, so the row's card
		// cannot be swapped.
		assertFalse(tixian.findViewById(R.id.tixian_rl).isEnabled());

		swipeAndTap(list, "解绑");
		// Unbinding asks first; the empty list and the server's empty cards array show the
		// confirmed request went through.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		until(() -> list.getCount() == 0);
		assertEquals(0, server.data().getJSONArray("cards").length());
	}

	@Test
	public void addedCardIsListed() throws Exception {
		ActivityController<DMyBankAty> controller = bankCards();
		DMyBankAty bank = controller.get();
		ListView list = bank.findViewById(R.id.mybank_lv);
		until(() -> list.getChildCount() == 1);
		// The list's siblings are counted before the add, so the last check can tell whether the
		// reload inserted another view beside the list.
		int beside = ((ViewGroup) list.getParent()).getChildCount();
		click(bank, R.id.include_titlebar_right);
		Activity add = next();
		click(add, R.id.daddbank_tv_bankcategory);
		// peek leaves the intent queued for next(), and pick is kept so the chosen bank can be
		// delivered back to the add form as its result.
		Intent pick = shadowOf(app).peekNextStartedActivity();
		Activity category = next();
		ListView banks = category.findViewById(R.id.bankcategory_lv);
		until(() -> banks.getChildCount() == 4);
		// Row 1 of the four banks is the one the next assertion expects, "中国建设银行".
		banks.performItemClick(banks.getChildAt(1), 1, 1);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(category).getResultIntent());
		assertEquals("中国建设银行", text(add, R.id.daddbank_tv_bankcategory));
		type(add, R.id.daddbank_et_name, "王小明");
		type(add, R.id.daddbank_et_telephone, "13800138000");
		type(add, R.id.daddbank_et_bankhao, "6217000010001234567");
		click(add, R.id.daddbank_commit);
		until(add::isFinishing);

		// Cycling the screen back to the front is what makes it reload, showing the new card as
		// the second row.
		controller.pause().stop().restart().resume();
		until(() -> list.getChildCount() == 2);
		assertEquals("中国建设银行", text(list.getChildAt(1), R.id.item_mybank_bankname));
		assertEquals("6217000010001234567", text(list.getChildAt(1), R.id.item_mybank_bankhao));
		// the list's reload added no second empty view beside it
		assertEquals(beside, ((ViewGroup) list.getParent()).getChildCount());
	}

	@Test
	public void addCardFormIsRefusedWithoutBankOrNameOrWithAShortNumber() throws Exception {
		signIn();
		DAddBankAty add = open(DAddBankAty.class);
		type(add, R.id.daddbank_et_name, "王小明");
		type(add, R.id.daddbank_et_telephone, "13800138000");
		type(add, R.id.daddbank_et_bankhao, "6217000010001234567");
		// Every field but the bank is filled, so the missing bank is the only reason left to
		// refuse.
		refused(add); // no bank chosen

		click(add, R.id.daddbank_tv_bankcategory);
		// The bank extra is an id and a name joined by "#", in the form the category screen
		// returns.
		shadowOf(add).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("bank", "2#中国建设银行"));
		type(add, R.id.daddbank_et_name, "");
		refused(add);
		type(add, R.id.daddbank_et_name, "王小明");
		// Eight digits instead of the nineteen above, so the number is the only field still wrong.
		type(add, R.id.daddbank_et_bankhao, "62170000");
		refused(add);
	}

	/** Sends the form; the backend refuses it, so the card list stays as it was and the form stays open. */
	private void refused(Activity add) throws Exception {
		click(add, R.id.daddbank_commit);
		// The card count and the form are checked only after the submit's dialog has closed, once
		// the answer has been handled.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		JSONArray cards = server.data().getJSONArray("cards");
		assertEquals(1, cards.length());
		assertFalse(add.isFinishing());
	}

	/** DMyBankAty as the finance screen's button starts it. */
	private ActivityController<DMyBankAty> bankCards() {
		signIn();
		Activity finance = open(DFinanceHomeAty.class, new Intent(app, DFinanceHomeAty.class).putExtra("cw", "1000.00"));
		click(finance, R.id.finance_bank);
		// Built from the intent the button started rather than through next(), so the test keeps
		// the controller for later lifecycle steps.
		return Robolectric.buildActivity(DMyBankAty.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/** Drags the first row left past half its menu, then taps the menu item titled so. */
	private void swipeAndTap(ListView list, String item) {
		View row = list.getChildAt(0);
		// The drag starts one pixel inside the list's right edge, at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 1;
		// 100 dp in pixels; at density 1.5 that is 150 px, so the finger ends 150 px left of where
		// it started.
		float far = 100 * list.getResources().getDisplayMetrics().density;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - far / 2, y);
		touch(list, MotionEvent.ACTION_MOVE, x - far, y);
		touch(list, MotionEvent.ACTION_UP, x - far, y);
		ArrayList<View> found = new ArrayList<>();
		row.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		// The matched text's parent is the menu button and its parent the menu; the tap x adds the
		// menu's left, the button's left and half the button's width.
		View button = (View) found.get(0).getParent(), menu = (View) button.getParent();
		float bx = menu.getLeft() + button.getLeft() + button.getWidth() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, bx, y);
		touch(list, MotionEvent.ACTION_UP, bx, y);
		settle();
	}

	private static void tapText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view showing the text; if none matches, get(0) throws.
		found.get(0).performClick();
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

}
