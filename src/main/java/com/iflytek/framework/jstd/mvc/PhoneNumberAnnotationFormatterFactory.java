/*
 * Spring formatter factory that converts between request text and PhoneNumber for targets
 * annotated with PhoneNumberParam. The formatter it returns holds no state, so getPrinter and
 * getParser simply create a new one. Parsing is handed to PhoneNumber.parse and printing to
 * getNumber.
 */
package com.iflytek.framework.jstd.mvc;

import com.iflytek.framework.jstd.util.phone.PhoneNumber;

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
 * @see {@link PhoneNumberParam}
 * 
 */
public class PhoneNumberAnnotationFormatterFactory implements AnnotationFormatterFactory<PhoneNumberParam> {

    @Override
    public Set<Class<?>> getFieldTypes() {
        // Only PhoneNumber is registered, so other field types ignore this annotation.
        Set<Class<?>> fieldTypes = new HashSet<Class<?>>(1, 1);
        fieldTypes.add(PhoneNumber.class);
        return fieldTypes;
    }

    @Override
    public Printer<?> getPrinter(PhoneNumberParam annotation, Class<?> fieldType) {
        return new PhoneNumberParamFormatter();
    }

    @Override
    public Parser<?> getParser(PhoneNumberParam annotation, Class<?> fieldType) {
        return new PhoneNumberParamFormatter();
    }

    static private class PhoneNumberParamFormatter implements Formatter<PhoneNumber> {

        @Override
        public String print(PhoneNumber object, Locale locale) {
            return object.getNumber();
        }

        @Override
        public PhoneNumber parse(String text, Locale locale) throws ParseException {
            // A blank request value yields a null PhoneNumber rather than a parse attempt.
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            // Exceptions from PhoneNumber.parse reach the caller as thrown.
            return PhoneNumber.parse(text);
        }

    }

}
