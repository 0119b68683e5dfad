/*
 * Runs a category's goods list end to end against the test server. The test opens the category
 * screen, enters the first category and turns on edit mode. It then takes the first item off the
 * shelves, deletes the second and edits the remaining one. Each action is checked on screen and
 * again in the server's stored goods records, which the goods helper finds by id.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.view.View;

import com.alsavo.zbptsj.activity.HomeClassEditAty;
import com.alsavo.zbptsj.activity.HomeClassifyAty;
import com.alsavo.zbptsj.activity.HomeClasssifyCommodityM;

import org.json.JSONObject;
import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods of a category, managed, shelved, deleted and edited. */
public class GoodsTest extends AppTest {

	@Test
	public void goodsAreShelvedDeletedAndEdited() {
		signIn();
		HomeClassifyAty classify = open(HomeClassifyAty.class);
		until(() -> rows(classify, R.id.lv_classify) == 3);
		row(classify, R.id.lv_classify, 0).performClick();
		Activity goods = next();
		assertTrue(goods instanceof HomeClasssifyCommodityM);
		// The list holds goods id 1 in row 0 and goods id 2 in row 1; the server-side checks after
		// shelving and deleting rely on this order.
		until(() -> rows(goods, R.id.lv_commodity) == 2);
		View beef = row(goods, R.id.lv_commodity, 0);
		assertEquals("红烧牛肉饭", text(beef, R.id.tv_commoditym_one));
		assertEquals("￥22.00", text(beef, R.id.tv_commoditym_four));
		assertEquals("下架", text(beef, R.id.tv_commoditym_seven));
		assertEquals(View.GONE, beef.findViewById(R.id.tv_commoditym_seven).getVisibility());

		// The title button toggles edit mode, which shows each row's shelve button and hides its
		// edit button; the row is fetched again because the list redraws it.
		click(goods, R.id.tv_title_two);
		assertEquals("完成", text(goods, R.id.tv_title_two));
		beef = row(goods, R.id.lv_commodity, 0);
		assertEquals(View.VISIBLE, beef.findViewById(R.id.tv_commoditym_seven).getVisibility());
		assertEquals(View.GONE, beef.findViewById(R.id.tv_commoditym_five).getVisibility());
		beef.findViewById(R.id.tv_commoditym_seven).performClick();
		tapInDialog("确认");
		untilToast("商品已下架");
		// Taking an item off the shelves stores is_shelves as "2" on the server; the row's label
		// changes only after the list reloads, hence the wait.
		assertEquals("2", goods("1").optString("is_shelves"));
		until(() -> "上架".equals(text(row(goods, R.id.lv_commodity, 0), R.id.tv_commoditym_seven)));

		row(goods, R.id.lv_commodity, 1).findViewById(R.id.tv_commoditym_six).performClick();
		tapInDialog("确认");
		untilToast("删除成功");
		assertNull(goods("2"));
		until(() -> rows(goods, R.id.lv_commodity) == 1);

		row(goods, R.id.lv_commodity, 0).findViewById(R.id.tv_commoditym_five).performClick();
		Activity edit = next();
		assertTrue(edit instanceof HomeClassEditAty);
		until(() -> text(edit, R.id.et_deetails_one).equals("红烧牛肉饭"));
		type(edit, R.id.et_deetails_one, "土豆牛肉饭");
		type(edit, R.id.et_deetails_two, "25");
		click(edit, R.id.tv_deetails_four);
		until(edit::isFinishing);
		assertEquals("土豆牛肉饭", goods("1").optString("goods_name"));
		// The price typed as 25 is stored with two decimals.
		assertEquals("25.00", goods("1").optString("goods_price"));
	}

	/**
	 * Scans the server's current goods array by goods_id and gives null when no record matches,
	 * which is how the deletion is confirmed.
	 */
	private JSONObject goods(String id) {
		for (int i = 0; i < server.data().optJSONArray("goods").length(); i++) {
			JSONObject g = server.data().optJSONArray("goods").optJSONObject(i);
			if (id.equals(g.optString("goods_id"))) {
				return g;
			}
		}
		return null;
	}
}
