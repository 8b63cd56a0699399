package com.iflytek.framework.jstd.mvc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 格式化PhoneNumber解析的参数，参数只要是PhoneNumber字段，比如Bean属性字段、@RequestParam参数等，就不需要定义个format转换器。
 * 
 * <pre>
 * &#064;RequestParam(value = &quot;phoneNumber&quot;) &#064;PhoneNumberParam PhoneNumber phoneNumber
 * </pre>
 * 
 * 配置如下：
 * 
 * <pre>
 * &lt;mvc:annotation-driven enable-matrix-variables = &quot;false&quot; ignore-default-model-on-redirect = &quot;true&quot; conversion-service = &quot;conversionService&quot;&gt;  
 *     &lt;mvc:message-converters&gt;  
 *         &lt;ref bean=&quot;mappingJacksonHttpMessageConverter&quot; /&gt;  
 *     &lt;/mvc:message-converters&gt;  
 * &lt;/mvc:annotation-driven&gt;   
 * 
 * 	&lt;bean id=&quot;conversionService&quot; class=&quot;org.springframework.format.support.FormattingConversionServiceFactoryBean&quot;&gt;
 *      &lt;property name=&quot;formatters&quot;&gt;
 *           &lt;set&gt;
 *                &lt;bean class=&quot;com.iflytek.framework.jstd.mvc.PhoneNumberAnnotationFormatterFactory&quot;&gt;
 *                &lt;/bean&gt; 
 *           &lt;/set&gt;
 *      &lt;/property&gt;
 *   &lt;/bean&gt; 
 * </pre>
 * 
 * @see {@link PhoneNumberAnnotationFormatterFactory}
 * 
 */
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PhoneNumberParam {
}
