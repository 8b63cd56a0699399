package com.iflytek.framework.jstd.util.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解声明了类型拥有分页功能 
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Pagination
{

  /**
   * 指定了可以用于分页的字段名称
   * @return
   */
  String field() default "page";
  
}
