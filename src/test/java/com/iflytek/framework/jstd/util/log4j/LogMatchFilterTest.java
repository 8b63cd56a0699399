/*
 * Checks that LogMatchFilter, configured by numbered init parameters, puts values taken from the
 * HTTP session into log4j's MDC, where the filter chain can read them while it runs.
 */
package com.iflytek.framework.jstd.util.log4j;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.MDC;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * J9: LogMatchFilter puts session attributes, or a property of one, into the MDC for the request.
 */
public class LogMatchFilterTest {

    public static class User {
        public String getName() {
            return "ann";
        }
    }

    @Test
    public void sessionValuesAreInTheMdcWhileTheChainRuns() throws Exception {
        MockFilterConfig config = new MockFilterConfig();
        // Triple 1: log key userName takes property name of session attribute user, expected to be
        // ann from User.getName.
        config.addInitParameter("log-key-1", "userName");
        config.addInitParameter("session-key-1", "user");
        config.addInitParameter("property-1", "name");
        // Triple 2 has no property-2, so the attribute's own value, admin, is expected.
        config.addInitParameter("log-key-2", "userAll");
        config.addInitParameter("session-key-2", "role");
        // Triple 3 names an attribute the session lacks, and the expected MDC value is an empty
        // string, not null.
        config.addInitParameter("log-key-3", "missing");
        config.addInitParameter("session-key-3", "nothing");
        LogMatchFilter filter = new LogMatchFilter();
        filter.init(config);

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession().setAttribute("user", new User());
        request.getSession().setAttribute("role", "admin");
        final Map<String, Object> seen = new HashMap<String, Object>();
        filter.doFilter(request, new MockHttpServletResponse(), new FilterChain() {
            public void doFilter(ServletRequest request, ServletResponse response) throws IOException {
                // The MDC is read inside the chain, which is where the test expects the values to
                // be present.
                seen.put("userName", MDC.get("userName"));
                seen.put("userAll", MDC.get("userAll"));
                seen.put("missing", MDC.get("missing"));
            }
        });

        assertEquals("ann", seen.get("userName"));
        assertEquals("admin", seen.get("userAll"));
        assertEquals("", seen.get("missing"));
    }
}
