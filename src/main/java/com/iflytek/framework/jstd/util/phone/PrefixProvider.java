package com.iflytek.framework.jstd.util.phone;

/**
 * 提供电话前缀信息
 * 
 *
 */
public interface PrefixProvider {

	/**
	 * 返回电话对应的前缀
	 * 
	 * @param phone
	 * @return
	 */
	String getPrefix(String phone);
}
