/*
 * Spring formatter factory that converts request text to java.util.Date for targets marked with
 * DateParam, trying a configurable list of patterns in order. Spring asks getFieldTypes which
 * types it serves, then calls getParser or getPrinter. Each call returns a fresh formatter that
 * compiles the current pattern strings into SimpleDateFormat objects. Parsing walks the patterns
 * until one succeeds, and printing uses only the first pattern.
 */
package com.iflytek.framework.jstd.mvc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Formatter;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

/**
 * @see {@link DateParam}
 */
@Deprecated
public class DateParamAnnotationFormatterFactory implements AnnotationFormatterFactory<DateParam> {
    private static final Logger                LOG             = Logger.getLogger(DateParamAnnotationFormatterFactory.class);

    /**
     * Patterns in trial order; setDateFormats must run before formatters are created, because each
     * formatter compiles the array it is given at construction.
     */
    private String[]         dateFormats     = new String[] { "yyyy-MM-dd HH:mm:ss" };

    public String[] getDateFormats() {
        return dateFormats;
    }

    public void setDateFormats(String[] dateFormats) {
        this.dateFormats = dateFormats;
    }

    @Override
    public Set<Class<?>> getFieldTypes() {
        // Capacity 1 with load factor 1 holds the single entry without resizing.
        Set<Class<?>> fieldTypes = new HashSet<Class<?>>(1, 1);
        fieldTypes.add(Date.class);
        return fieldTypes;
    }

    @Override
    public Parser<?> getParser(DateParam annotation, Class<?> fieldType) {
        // Spring keeps the parser it gets for each annotated type, so concurrent requests share
        // it; the formatter therefore synchronizes its use of SimpleDateFormat.
        return new DateParamFormatter(dateFormats);
    }

    @Override
    public Printer<?> getPrinter(DateParam annotation, Class<?> fieldType) {
        return new DateParamFormatter(dateFormats);
    }

    @Deprecated
    static private class DateParamFormatter implements Formatter<Date> {
        private DateFormat[] dateFormats;

        public DateParamFormatter(String[] dateFormats) {
            this.dateFormats = new DateFormat[dateFormats.length];
            for (int i = 0; i < dateFormats.length; i++) {
                this.dateFormats[i] = new SimpleDateFormat(dateFormats[i]);
            }
        }

        @Override
        public synchronized String print(Date object, Locale locale) {
            // Output always uses the first pattern; with the default list a date prints as
            // yyyy-MM-dd HH:mm:ss.
            return dateFormats[0].format(object);
        }

        @Override
        public synchronized Date parse(String text, Locale locale) throws ParseException {
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            return this.parse(text, dateFormats, 0);
        }

        // 依次尝试各个格式，全部失败时抛出最后一个异常
        private Date parse(String text, DateFormat[] dateFormats, int index) throws ParseException {
            try {
                // DateFormat.parse(String) may stop before the end of the text, so an earlier
                // pattern that matches a leading part wins: with yyyy-MM-dd listed first,
                // "2020-01-05 10:30" parses as midnight.
                return dateFormats[index].parse(text);
            } catch (ParseException e) {
                // With patterns {yyyy-MM-dd, yyyy/MM/dd} and the text "2020/01/05", index 0 fails
                // and index 1 succeeds.
                if (index < dateFormats.length - 1) {
                    return this.parse(text, dateFormats, index + 1);
                } else {
                    LOG.error(e.getMessage(), e);
                    throw e;
                }
            }
        }

    }

}
