/*
 * Copies values from the HTTP session into the log4j MDC before each request continues down the
 * filter chain, so log patterns can print them. init groups the filter's init parameters by the
 * suffix after "log-key-", reads the matching "session-key-" and "property-" parameters for that
 * suffix, and stores the three values at the same index of three parallel lists. doFilter then
 * walks those lists, and for each entry setMDCEntry puts either the session attribute itself or
 * one of its bean properties under the log key.
 */
package com.iflytek.framework.jstd.util.log4j;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.MDC;

public class LogMatchFilter implements Filter
{
    private static final String LOG_KEY_PERFIX = "log-key-";

    private static final String SESSION_KEY_PERFIX = "session-key-";

    private static final String PROPERTY_PERFIX = "property-";

    /**
     * Index i of logKeys, sessionKeys and propertyNames together describes one MDC entry; the
     * three lists are only appended to together, so they always have equal size.
     */
    private List<String> logKeys = new ArrayList<String>();

    private List<String> sessionKeys = new ArrayList<String>();

    private List<String> propertyNames = new ArrayList<String>();

    @Override
    public void init(FilterConfig config) throws ServletException
    {
        Enumeration<String> names = config.getInitParameterNames();
        while (names.hasMoreElements())
        {
            String name = names.nextElement();
            if (name.startsWith(LOG_KEY_PERFIX))
            {
                // The suffix links the three parameters: log-key-1=user with
                // session-key-1=loginUser and property-1=name puts the loginUser attribute's name
                // property under MDC key user.
                String index = name.substring(LOG_KEY_PERFIX.length());
                String logKey = config.getInitParameter(name);
                String sessionKey = config.getInitParameter(SESSION_KEY_PERFIX + index);
                String propertyName = config.getInitParameter(PROPERTY_PERFIX + index);

                logKeys.add(logKey);
                sessionKeys.add(sessionKey);
                propertyNames.add(propertyName);
            }
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
            throws IOException, ServletException
    {
        // getSession() with no argument creates a session when the request has none, so the
        // attribute lookups below always have a session to read.
        HttpSession session = ((HttpServletRequest) request).getSession();
        try
        {
            for (int i = 0; i < logKeys.size(); i++)
            {
                setMDCEntry(session, logKeys.get(i), sessionKeys.get(i), propertyNames.get(i));
            }
        }
        finally
        {
            // Running the chain in finally lets the request proceed even when filling an MDC entry
            // throws.
            filterChain.doFilter(request, response);
        }
    }

    private void setMDCEntry(HttpSession session, String logKey, String sessionKey, String propertyName)
    {
        Object obj = session.getAttribute(sessionKey);
        if (obj == null)
        {
            // A missing attribute still sets the key, to an empty string, so a value left on this
            // thread by an earlier request is overwritten.
            MDC.put(logKey, "");
            return;
        }
        // A missing or empty property parameter means the whole session attribute is logged.
        if (propertyName == null || propertyName.equals(""))
        {
            MDC.put(logKey, obj);
            return;
        }
        try
        {
            // PropertyUtils resolves the name through bean getters; a null result or any of the
            // three reflective failures below also stores an empty string.
            Object prop = PropertyUtils.getProperty(obj, propertyName);
            if (prop != null)
            {
                MDC.put(logKey, prop);
            }
            else
            {
                MDC.put(logKey, "");
            }
        }
        catch (IllegalAccessException e)
        {
            MDC.put(logKey, "");
        }
        catch (InvocationTargetException e)
        {
            MDC.put(logKey, "");
        }
        catch (NoSuchMethodException e)
        {
            MDC.put(logKey, "");
        }
    }

    @Override
    public void destroy()
    {
        // do nothing
    }
}
