package com.alsavo.zbptsj.interfaces;

/**
 * 说明：银行卡选择
 * */
public interface DBankCategoryInterface {
	/**
	 * 描述： 获取用户选择的银行卡类型
	 * @param position 选择的类型索引
	 * */
	public void itemClick(int position);
}
