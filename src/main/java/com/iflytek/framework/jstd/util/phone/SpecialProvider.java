package com.iflytek.framework.jstd.util.phone;

/**
 * 提供特殊号码归属地信息
 * 
 *
 */
public interface SpecialProvider {

	/**
	 * 返回特殊号码对应的归属地
	 * 
	 * @param phone
	 * @return
	 */
	String getSpecialNumber(String phone);
}
