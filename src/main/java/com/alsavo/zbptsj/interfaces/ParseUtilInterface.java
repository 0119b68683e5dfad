package com.alsavo.zbptsj.interfaces;

import java.util.Map;

/**
 * 描述： 地图Map里面的数据
 * */
public interface ParseUtilInterface {
	/**
	 * 描述： 资料采集完毕,返回map;
	 */
	public void complete(Map<String,String> map);
}
