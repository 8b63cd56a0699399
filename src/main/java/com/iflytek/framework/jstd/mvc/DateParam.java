package com.iflytek.framework.jstd.mvc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 格式化DateParam解析的参数，参数只要是日期字段，比如Bean属性字段、@RequestParam参数等，就不需要定义多个format转换器，可以用如下内置的：
 * 
 * <pre>
 * &#064;RequestParam(value = &quot;endTime&quot;) &#064;DateParam Date endTime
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
 * 		&lt;bean id=&quot;conversionService&quot; class=&quot;org.springframework.format.support.FormattingConversionServiceFactoryBean&quot;&gt;
 * 			&lt;property name=&quot;formatters&quot;&gt;
 * 				&lt;set&gt;
 * 					&lt;bean class=&quot;com.iflytek.framework.jstd.mvc.DateParamAnnotationFormatterFactory&quot;&gt;
 * 						&lt;property name=&quot;dateFormats&quot;&gt;
 * 							&lt;array&gt;
 * 								&lt;value&gt;yyyy-MM-dd&lt;/value&gt;
 * 								&lt;value&gt;yyyy-MM-dd HH:mm&lt;/value&gt;
 * 								&lt;value&gt;yyyy-MM-dd HH:mm:ss SSS&lt;/value&gt;
 * 								&lt;value&gt;yyyy-MM-dd HH:mm:ss&lt;/value&gt;
 * 								&lt;value&gt;yyyy/MM/dd&lt;/value&gt;
 * 								&lt;value&gt;yyyy年MM月dd日&lt;/value&gt;
 * 								&lt;value&gt;yyyy/M/d HH:mm&lt;/value&gt;
 * 							&lt;/array&gt;
 * 						&lt;/property&gt;
 * 					&lt;/bean&gt;
 * 
 * 					&lt;bean
 * 						class=&quot;org.springframework.format.datetime.DateFormatterRegistrar&quot;&gt;
 * 						&lt;property name=&quot;dateFormatter&quot;&gt;
 * 							&lt;bean class=&quot;org.springframework.format.datetime.DateFormatter&quot;&gt;
 * 							&lt;/bean&gt;
 * 						&lt;/property&gt;
 * 					&lt;/bean&gt;
 * 				&lt;/set&gt;
 * 			&lt;/property&gt;
 * 		&lt;/bean&gt;
 * 		&lt;bean class=&quot;com.iflytek.framework.ante.ctrl.CrossDomainInterceptor&quot;&gt;  
 *       &lt;property name=&quot;domainList&quot;&gt;  
 *         &lt;list&gt;  
 *           &lt;value&gt;http://localhost:8002&lt;/value&gt;  
 *         &lt;/list&gt;  
 *       &lt;/property&gt;  
 *      &lt;property name=&quot;methodList&quot;&gt;  
 *          &lt;value&gt;GET, POST, OPTIONS&lt;/value&gt;  
 *      &lt;/property&gt;  
 *      &lt;property name=&quot;headerList&quot;&gt;  
 *          &lt;value&gt;x-requested-with&lt;/value&gt;  
 *      &lt;/property&gt;  
 *      &lt;property name=&quot;maxAge&quot;&gt;  
 *          &lt;value&gt;&lt;/value&gt;  
 *      &lt;/property&gt;  
 *      &lt;property name=&quot;allowCredentials&quot;&gt;  
 *          &lt;value&gt;&lt;/value&gt;  
 *      &lt;/property&gt;  
 *      &lt;property name=&quot;multipartMaxSize&quot;&gt;  
 *          &lt;value&gt;&lt;/value&gt;  
 *      &lt;/property&gt;  
 *      &lt;property name=&quot;multipartMaxFile&quot;&gt;  
 *          &lt;value&gt;&lt;/value&gt;  
 *      &lt;/property&gt;  
 *     &lt;property name=&quot;multipartMaxInMemory&quot;&gt;  
 *         &lt;value&gt;&lt;/value&gt;  
 *     &lt;/property&gt;  
 *     &lt;property name=&quot;multipartEncoding&quot;&gt;  
 *         &lt;value&gt;&lt;/value&gt;  
 *     &lt;/property&gt;  
 *     &lt;property name=&quot;uploadTempDir&quot;&gt;  
 *         &lt;value&gt;&lt;/value&gt;  
 *     &lt;/property&gt;  
 * &lt;/bean&gt； 
 * </pre>
 * 
 * 
 * 
 * @see {@link DateParamAnnotationFormatterFactory}
 * 
 */
@Deprecated
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DateParam {
}
