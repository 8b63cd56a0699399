/*
 * Turns the paging parameters of a web request into a PaginationCriteria for controller arguments
 * marked with PaginationParam. Spring calls supportsParameter first and then resolveArgument.
 * resolveArgument collects pageindex, pagesize, sort and order, parses the numbers and fills the
 * criteria that QueryHelper later applies to a Hibernate query.
 */
package com.iflytek.framework.jstd.mvc.jart;

import com.iflytek.framework.jstd.mvc.PaginationParam;
import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class JAPaginationArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.getParameterAnnotation(PaginationParam.class) != null;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) throws Exception {
        PaginationParam attr = parameter.getParameterAnnotation(PaginationParam.class);

        // Parameters absent from the request stay empty, so a missing pageindex or pagesize makes
        // the parse below fail.
        String sPageIndex = "", sPageSize = "", sort = "", sOrder = "";
        for (Iterator<String> names = webRequest.getParameterNames(); names.hasNext(); ) {
            String name = names.next();
            // Names are matched ignoring case, so pageIndex and PAGEINDEX both count.
            if (StringUtils.equalsIgnoreCase(name, "pageindex")) {
                sPageIndex = webRequest.getParameter(name);
            }
            else if (StringUtils.equalsIgnoreCase(name, "pagesize")) {
                sPageSize = webRequest.getParameter(name);
            }
            else if (StringUtils.equalsIgnoreCase(name, "sort")) {
                sort = webRequest.getParameter(name);
            }
            else if (StringUtils.equalsIgnoreCase(name, "order")) {
                sOrder = webRequest.getParameter(name);
            }
        }

        try {
            int pageIndex = Integer.parseInt(sPageIndex);
            int pageSize = Integer.parseInt(sPageSize);
            // Only "asc" in any case gives ascending; an empty, missing or other value falls back
            // to descending.
            PaginationCriteria.SortOrder sortOrder = StringUtils
                    .equals(StringUtils.upperCase(sOrder), "ASC") ? PaginationCriteria.SortOrder.ASC :
                    PaginationCriteria.SortOrder.DESC;

            PaginationCriteria criteria = new PaginationCriteria();
            criteria.setNumber(pageSize);
            // An empty sort is passed through as is, and QueryHelper then adds no ordering.
            criteria.setOrderBy(sort);
            criteria.setSortOrder(sortOrder);
            // Converts the one-based page index to a row offset; for example, page 3 with size 20
            // starts at row 40.
            criteria.setStart((pageIndex - 1) * pageSize);

            return criteria;
        }
        catch (NumberFormatException e) {
            // An argument not marked required gets null when either number is missing or not an
            // integer; a required one lets the NumberFormatException propagate.
            if (!attr.required()) {
                return null;
            }

            throw e;
        }

    }

}
