package com.iflytek.framework.jstd.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 系统功能用例
 * 
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface SystemCase {

	/**
	 * @return 用例ID
	 */
	String id() default "";
	
	/**
	 * @return 用例名称
	 */
	String name() default "";
}
