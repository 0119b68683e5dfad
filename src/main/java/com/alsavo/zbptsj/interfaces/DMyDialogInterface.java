package com.alsavo.zbptsj.interfaces;

import android.app.Dialog;

/**
 * 描述：我自定义的Dilaog事件监听
 * */
public interface DMyDialogInterface {
	/**
	 *  @param isPeisong 判断是否是派送派单*/
	public void commit(Dialog dialog,boolean isPeisong);
}
