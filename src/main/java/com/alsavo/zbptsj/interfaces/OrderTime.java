package com.alsavo.zbptsj.interfaces;

/**
 * 说明：订单时间设置
 * */
public interface OrderTime {
	/**
	 * 描述： 订单的时间设置
	 * @param orderTime 设置订单时间
	 * */
	public void timeSetting(String orderTime);
}
