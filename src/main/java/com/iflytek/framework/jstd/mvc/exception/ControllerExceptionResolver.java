/*
 * Spring MVC exception resolver that turns any handler exception into an HTTP 500 error whose text
 * comes from the application's message source. resolveException picks a message code and arguments
 * by exception type, and resolveMessage looks the code up in the ApplicationContext. The result is
 * stored as the request attribute "message" before sendError hands control to the container's
 * error handling.
 */
package com.iflytek.framework.jstd.mvc.exception;

import com.iflytek.framework.jstd.exception.MessageableException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 异常处理器
 * 
 */
public class ControllerExceptionResolver extends ApplicationObjectSupport implements HandlerExceptionResolver {
    private static final Logger LOG     = Logger.getLogger(ControllerExceptionResolver.class);

    private String     charset = "utf-8";

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
                                         Exception ex) {
        LOG.error("error happen", ex);
        String messageCode = "";
        Object[] arguments = null;
        // For binding failures only the first error is reported, and its default message serves as
        // the code.
        if (ex instanceof BindException) {
            BindException be = (BindException) ex;
            Object o = be.getAllErrors().get(0);
            if (o instanceof FieldError) {
                messageCode = ((FieldError) o).getDefaultMessage();
                arguments = ((FieldError) o).getArguments();
            } else if (o instanceof ObjectError) {
                messageCode = ((ObjectError) o).getDefaultMessage();
                arguments = ((ObjectError) o).getArguments();
            }
        } else if (ex instanceof MessageableException) {
            MessageableException me = (MessageableException) ex;
            messageCode = me.getMessageKey();
            arguments = me.getArgs();
        } else {
            // Other exceptions use their raw message as the code; a null or empty message resolves
            // to "Unknown exception".
            messageCode = ex.getMessage();
            arguments = new Object[0];
        }

        String message = resolveMessage(messageCode, arguments);
        try {
            response.setCharacterEncoding(charset);
            response.setContentType("text/html; charset="+charset);
            request.setAttribute("message", message);
            // sendError receives the unresolved code, which may be empty or null, while the
            // looked-up text goes only into the request attribute.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,  messageCode);
        } catch (IOException e) {
            LOG.error("", e);
        }

        // An empty ModelAndView tells the DispatcherServlet that the exception is handled and no
        // view is to be rendered.
        return new ModelAndView();
    }

    private String resolveMessage(String messageCode, Object[] arguments) {
        if (StringUtils.isEmpty(messageCode)) {
            messageCode = "Unknown exception";
        }
        String message = "";
        try {
            // Uses the JVM default locale, not the request's locale.
            Locale locale = Locale.getDefault();
            message = getApplicationContext().getMessage(messageCode, arguments, locale);
        } catch (NoSuchMessageException e) {
            // A code with no entry in the message source, such as "user.missing", is returned as
            // the message itself.
            message = messageCode;
        }

        if (StringUtils.isEmpty(message)) {
            message = messageCode;
        }

        return message;
    }
}
