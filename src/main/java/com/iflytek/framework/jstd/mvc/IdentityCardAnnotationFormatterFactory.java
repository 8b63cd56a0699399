/*
 * Spring formatter factory that binds request text to IdentityCard values for targets marked with
 * IdentityCardParam. getParser and getPrinter each return a new formatter with no state that
 * delegates to IdentityCard.parse and getNumber, so the conversion rules live in IdentityCard.
 */
package com.iflytek.framework.jstd.mvc;

import com.iflytek.framework.jstd.util.ic.IdentityCard;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Formatter;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

/**
 * 
 * @see {@link IdentityCardParam}
 * 
 */
public class IdentityCardAnnotationFormatterFactory implements AnnotationFormatterFactory<IdentityCardParam> {

    @Override
    public Set<Class<?>> getFieldTypes() {
        // A single-entry set, so only IdentityCard targets get this formatter.
        Set<Class<?>> fieldTypes = new HashSet<Class<?>>(1, 1);
        fieldTypes.add(IdentityCard.class);
        return fieldTypes;
    }

    @Override
    public Printer<?> getPrinter(IdentityCardParam annotation, Class<?> fieldType) {
        return new IdentityCardParamFormatter();
    }

    @Override
    public Parser<?> getParser(IdentityCardParam annotation, Class<?> fieldType) {
        return new IdentityCardParamFormatter();
    }

    static private class IdentityCardParamFormatter implements Formatter<IdentityCard> {

        @Override
        public String print(IdentityCard object, Locale locale) {
            return object.getNumber();
        }

        @Override
        public IdentityCard parse(String text, Locale locale) throws ParseException {
            // Empty or null text binds as null instead of reaching IdentityCard.parse.
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            // Any exception thrown by IdentityCard.parse passes unchanged to Spring's conversion.
            return IdentityCard.parse(text);
        }

    }

}
