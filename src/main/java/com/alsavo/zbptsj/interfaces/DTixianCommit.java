package com.alsavo.zbptsj.interfaces;

/**
 * 描述：提现提交接口
 * */
public interface DTixianCommit {
	/**
	 * 描述：提交提现获取请求结果
	 * */
	public void requestResult();
}
