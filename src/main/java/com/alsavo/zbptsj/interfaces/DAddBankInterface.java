/*
 * Callback that DAddBankModel invokes when the add-card commit view is clicked.
 */
package com.alsavo.zbptsj.interfaces;

/**
 * 说明：添加银行卡操作
 * */
public interface DAddBankInterface {
	public void addOption();
}
