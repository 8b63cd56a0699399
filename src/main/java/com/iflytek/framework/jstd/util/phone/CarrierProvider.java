package com.iflytek.framework.jstd.util.phone;

/**
 * 提供运营商信息
 * 
 *
 */
public interface CarrierProvider {

    /**
     * 返回电话对应的运营商
     * 
     * @param phone
     * @return
     */
    String getCarrier(String phone);
}
