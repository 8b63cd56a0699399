package com.iflytek.framework.jstd.util.phone;

/**
 * 提供电话归属地的市信息
 * 
 *
 */
public interface CityProvider {

    /**
     * 返回电话对应的归属地
     * 
     * @param phone
     * @return
     */
    String getCity(String phone);
}
