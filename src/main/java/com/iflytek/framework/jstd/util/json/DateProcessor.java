/*
 * Formats Date values, and re-formats date strings, with one configurable pattern when json-lib
 * serialises a bean or an array. Both json-lib callbacks go through process, which returns null
 * for null and throws a RuntimeException for any value it cannot handle.
 */
package com.iflytek.framework.jstd.util.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

public class DateProcessor implements JsonValueProcessor {

    /**
     * @return Returns the dateFormat.
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * @param dateFormat The dateFormat to set.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Object processArrayValue(Object value, JsonConfig config) {
        return process(value);
    }

    @Override
    public Object processObjectValue(String name, Object value, JsonConfig config) {
        return process(value);
    }

    // Synchronized: the processor sits in a shared JsonConfig and SimpleDateFormat is not thread-safe.
    private synchronized Object process(Object value) {
        if (value == null) {
            return null;
        }
        // The formatter is built on first use, so a pattern set after that has no effect; set the
        // pattern before serialising.
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(dateFormat);
        }

        if (value instanceof String) {
            Date tempDate = null;
            try {
                // A string is parsed and then formatted back with the same pattern, so the output
                // is normalised and a string in another format fails.
                tempDate = simpleDateFormat.parse((String) value);
            }
            catch (ParseException px) {
                throw new RuntimeException("Invalid date format", px);
            }

            return simpleDateFormat.format(tempDate);
        }
        else if (value instanceof Date) {
            return simpleDateFormat.format((Date) value);
        }
        else {
            throw new RuntimeException("Invalid date format");
        }
    }

    private String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";

    private SimpleDateFormat simpleDateFormat;
}
