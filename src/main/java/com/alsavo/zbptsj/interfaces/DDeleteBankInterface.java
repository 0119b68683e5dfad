/*
 * Callback that DMyBankModel invokes with the row position when a swipe menu's unbind item is
 * tapped.
 */
package com.alsavo.zbptsj.interfaces;

/**
 * 说明：删除银行卡
 * */
public interface DDeleteBankInterface {
	public void deleteBank(int position);
}
