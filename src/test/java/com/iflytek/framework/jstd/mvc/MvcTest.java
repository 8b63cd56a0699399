/*
 * Tests the annotation-driven date, identity card and phone number formatters, the pagination
 * argument resolver and the controller exception resolver inside a real Spring MVC context driven
 * by MockMvc. setUp builds the context once for the class from WebConfig. Each TestController
 * method stores its bound argument in the static received field and answers ok. call resets
 * received and checks the status, so a 400 or 500 shows that binding or the handler failed.
 */
package com.iflytek.framework.jstd.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.iflytek.framework.jstd.OnManyThreads;
import com.iflytek.framework.jstd.exception.RequiredProperyException;
import com.iflytek.framework.jstd.mvc.exception.ControllerExceptionResolver;
import com.iflytek.framework.jstd.mvc.jart.JAPaginationArgumentResolver;
import com.iflytek.framework.jstd.util.ic.IdentityCard;
import com.iflytek.framework.jstd.util.ic.Sex;
import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;
import com.iflytek.framework.jstd.util.phone.PhoneNumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.core.MethodParameter;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.format.FormatterRegistry;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * J1-J5: the formatters, the pagination resolver and the exception resolver wired into Spring MVC.
 */
public class MvcTest {

    /**
     * Shared by all handlers and tests. It holds the last bound argument, or the marker text set
     * by call until a handler runs.
     */
    static Object received;

    @Controller
    static class TestController {
        /**
         * required = false lets an empty or missing v reach the handler as null instead of failing
         * the request.
         */
        @RequestMapping("/date")
        @ResponseBody
        String date(@RequestParam(value = "v", required = false) @DateParam Date v) {
            received = v;
            return "ok";
        }

        @RequestMapping("/ic")
        @ResponseBody
        String ic(@RequestParam(value = "v", required = false) @IdentityCardParam IdentityCard v) {
            received = v;
            return "ok";
        }

        @RequestMapping("/phone")
        @ResponseBody
        String phone(@RequestParam(value = "v", required = false) @PhoneNumberParam PhoneNumber v) {
            received = v;
            return "ok";
        }

        /**
         * With required = false the resolver may pass null when pageIndex is missing.
         * /page-required uses the default and answers 500 in that case.
         */
        @RequestMapping("/page")
        @ResponseBody
        String page(@PaginationParam(required = false) PaginationCriteria v) {
            received = v;
            return "ok";
        }

        @RequestMapping("/page-required")
        @ResponseBody
        String pageRequired(@PaginationParam PaginationCriteria v) {
            received = v;
            return "ok";
        }

        /**
         * Throws with the key given in the query, so the test chooses which message key the
         * exception resolver looks up.
         */
        @RequestMapping("/fail")
        void fail(@RequestParam("key") String key) throws RequiredProperyException {
            throw new RequiredProperyException(key, "name");
        }
    }

    @Configuration
    @EnableWebMvc
    static class WebConfig implements WebMvcConfigurer {
        @Bean
        TestController testController() {
            return new TestController();
        }

        @Bean
        ControllerExceptionResolver controllerExceptionResolver() {
            return new ControllerExceptionResolver();
        }

        @Bean
        StaticMessageSource messageSource() {
            StaticMessageSource messageSource = new StaticMessageSource();
            // Only error.required is defined, and only for the default locale.
            messageSource.addMessage("error.required", Locale.getDefault(), "{0} is required");
            return messageSource;
        }

        @Override
        public void addFormatters(FormatterRegistry registry) {
            DateParamAnnotationFormatterFactory dates = new DateParamAnnotationFormatterFactory();
            // Both patterns are offered: the test expects 2020/01/02 03:04 and 2020-01-02 each to
            // parse, the second at midnight.
            dates.setDateFormats(new String[] { "yyyy-MM-dd", "yyyy/MM/dd HH:mm" });
            registry.addFormatterForFieldAnnotation(dates);
            registry.addFormatterForFieldAnnotation(new IdentityCardAnnotationFormatterFactory());
            registry.addFormatterForFieldAnnotation(new PhoneNumberAnnotationFormatterFactory());
        }

        /** Spring's default MVC validator needs Bean Validation 1.1; hibernate-validator 4.3 brings 1.0. */
        @Override
        public Validator getValidator() {
            return new Validator() {
                public boolean supports(Class<?> clazz) {
                    return false;
                }

                public void validate(Object target, Errors errors) {
                }
            };
        }

        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            resolvers.add(new JAPaginationArgumentResolver());
        }
    }

    private static AnnotationConfigWebApplicationContext context;

    private static MockMvc mvc;

    @BeforeClass
    public static void setUp() {
        context = new AnnotationConfigWebApplicationContext();
        context.setServletContext(new MockServletContext());
        context.register(WebConfig.class);
        // refresh builds the beans and the MVC infrastructure. MockMvc is then built on that
        // finished context, so requests pass through WebConfig's formatters and resolvers.
        context.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    private static void call(String url, int status) throws Exception {
        // Reset before each request so an assertion cannot pass on a value left by an earlier
        // call.
        received = "not called";
        mvc.perform(get(url)).andExpect(status().is(status));
    }

    private static Date day(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    @Test
    public void dateParamParsesEachPattern() throws Exception {
        call("/date?v=2020/01/02 03:04", 200);
        assertEquals(day("2020-01-02 03:04"), received);
        call("/date?v=2020-01-02", 200);
        assertEquals(day("2020-01-02 00:00"), received);
        // Text that matches neither pattern fails binding, so the handler never runs and Spring
        // answers 400.
        call("/date?v=yesterday", 400);
        call("/date?v=", 200);
        assertNull(received);
    }

    /** Spring keeps one parser per annotated parameter, so concurrent requests share it. */
    @Test
    public void dateParamParsesOnManyThreadsAtOnce() throws Exception {
        // Converts directly through the context's ConversionService. The TypeDescriptor built from
        // the first parameter of date carries @DateParam, which selects the annotation formatter
        // registered in addFormatters.
        final ConversionService conversions = context.getBean(ConversionService.class);
        final TypeDescriptor type = new TypeDescriptor(
                MethodParameter.forExecutable(TestController.class.getDeclaredMethod("date", Date.class), 0));
        OnManyThreads.run(new OnManyThreads.Body() {
            public void run(int thread) throws Exception {
                for (int i = 1; i <= 500; i++) {
                    // Dates differ by thread and by step: the month is thread + 1 (1 to 8), the
                    // year is 1900 + i, and the day is i % 28 + 1, so every date is valid. Thread
                    // 2 at i = 30 gives 1930-03-03. Formatting the parsed date again must give
                    // back the same text, so a result mixed up with another thread's parse shows
                    // as a mismatch.
                    String text = String.format("%04d-%02d-%02d", 1900 + i, thread + 1, i % 28 + 1);
                    Object parsed = conversions.convert(text, TypeDescriptor.valueOf(String.class), type);
                    assertEquals(text, new SimpleDateFormat("yyyy-MM-dd").format(parsed));
                }
            }
        });
    }

    @Test
    public void identityCardParam() throws Exception {
        call("/ic?v=340104199003070013", 200);
        IdentityCard ic = (IdentityCard) received;
        // The location is compared against fixed escaped text, and the birthday and sex are
        // expected as read from the number.
        assertEquals("\u5b89\u5fbd\u7701", ic.getLocation());
        assertEquals(day("1990-03-07 00:00"), ic.getBirthday());
        assertEquals(Sex.MALE, ic.getSex());

        // A lowercase x at the end is accepted, and getNumber returns it in uppercase.
        call("/ic?v=11010519491231002x", 200);
        ic = (IdentityCard) received;
        assertEquals("11010519491231002X", ic.getNumber());
        assertEquals("\u5317\u4eac\u5e02", ic.getLocation());
        assertEquals(Sex.FEMALE, ic.getSex());

        // Fifteen-digit numbers are accepted too. Both expected birthdays fall in the 1900s:
        // 1949-12-31 and 1930-01-01.
        call("/ic?v=110105491231002", 200);
        assertEquals(day("1949-12-31 00:00"), ((IdentityCard) received).getBirthday());
        call("/ic?v=110105300101001", 200);
        assertEquals(day("1930-01-01 00:00"), ((IdentityCard) received).getBirthday());

        // This number differs from the first accepted one only in its last character, and the next
        // differs only in its first two digits. Both are rejected with 400.
        call("/ic?v=340104199003070012", 400);
        call("/ic?v=990104199003070014", 400);
        // Letters inside the number make IdentityCard.parse throw ParseException for both lengths.
        // Reaching fail means parse returned instead.
        for (String number : new String[] { "3401041990030700a3", "34010490030700a" }) {
            try {
                IdentityCard.parse(number);
                fail(number);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void phoneNumberParam() throws Exception {
        call("/phone?v=13800138000", 200);
        assertEquals("13800138000", ((PhoneNumber) received).getNumber());
        call("/phone?v=+86-551-65331880", 200);
        assertEquals("+86-551-65331880", ((PhoneNumber) received).getNumber());
        call("/phone?v=138abc00", 400);
        // Two dashes in a row leave an empty digit group, which the format rejects.
        call("/phone?v=0551--65331880", 400);
        // Empty text is blank, so parse gives null and the handler receives null.
        call("/phone?v=", 200);
        assertNull(received);
    }

    @Test
    public void paginationParam() throws Exception {
        // pageIndex counts from 1, so page 3 with a size of 10 starts at row (3 - 1) * 10 = 20.
        call("/page?pageIndex=3&pageSize=10&sort=name&order=asc", 200);
        PaginationCriteria criteria = (PaginationCriteria) received;
        assertEquals(20, criteria.getStart());
        assertEquals(10, criteria.getNumber());
        assertEquals("name", criteria.getOrderBy());
        assertEquals(PaginationCriteria.SortOrder.ASC, criteria.getSortOrder());

        // Parameter names match in any letter case, and with no order parameter the sort order is
        // DESC.
        call("/page?PAGEINDEX=1&PageSize=5", 200);
        assertEquals(PaginationCriteria.SortOrder.DESC, ((PaginationCriteria) received).getSortOrder());

        // Without pageIndex the optional parameter is null, while the required one fails with 500.
        call("/page?pageSize=10", 200);
        assertNull(received);
        call("/page-required?pageSize=10", 500);
    }

    @Test
    public void exceptionsAnswerWithTheResolvedMessage() throws Exception {
        // The exception's key is resolved against the message source with name as {0}, and the
        // resolved text is placed in the request attribute message.
        mvc.perform(get("/fail?key=error.required")).andExpect(status().isInternalServerError())
                .andExpect(request().attribute("message", "name is required"));
        // An unknown key falls back to the key itself as the message.
        mvc.perform(get("/fail?key=error.unknown")).andExpect(status().isInternalServerError())
                .andExpect(request().attribute("message", "error.unknown"));
    }
}
