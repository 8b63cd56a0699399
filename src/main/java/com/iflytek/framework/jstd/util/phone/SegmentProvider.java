package com.iflytek.framework.jstd.util.phone;

/**
 * 提供电话号段信息
 * 
 *
 */
public interface SegmentProvider {

	/**
	 * 返回手机号码对应的城市
	 * 
	 * @param phone
	 * @return
	 */
	String getMobileNumberCity(String phone);
}
