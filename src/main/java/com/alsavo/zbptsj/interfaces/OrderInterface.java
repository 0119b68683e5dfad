package com.alsavo.zbptsj.interfaces;

/**
 * 说明：订单详情主接口
 * */
public interface OrderInterface {
	/**
	 * 描述： 设置view显示
	 * */
	public void setData();
	/**
	 * 描述： 无效
	 */
	public void wuxiao(String order_id);
	/**
	 * 描述： 开始处理
	 */
	public void startDispose(String order_id,String order_status);
}
