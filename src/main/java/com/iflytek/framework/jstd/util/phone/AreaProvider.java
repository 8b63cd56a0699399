package com.iflytek.framework.jstd.util.phone;

/**
 * 提供电话归属地信息
 * 
 *
 */
public interface AreaProvider {

	/**
	 * 返回电话对应的归属地
	 * 
	 * @param phone
	 * @return
	 */
	 String getArea(String phone);
}
