/*
 * Checks a phone number string and wraps it unchanged. Blank input gives null instead of an
 * object.
 */
package com.iflytek.framework.jstd.util.phone;

import java.text.ParseException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 电话号码：数字，可带前导+，数字组之间可用-分隔
 * 
 */
public class PhoneNumber {

    /**
     * Each dash must sit between two digit groups: +86-551-65331880 matches, while 0551--65331880
     * or a leading or trailing dash does not.
     */
    private static final Pattern FORMAT = Pattern.compile("\\+?[0-9]+(-[0-9]+)*");

    public static PhoneNumber parse(String number) throws ParseException {
        if (StringUtils.isBlank(number)) {
            return null;
        }

        if (!FORMAT.matcher(number).matches()) {
            throw new ParseException("Invalid phone number format", 0);
        }

        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.number = number;

        return phoneNumber;
    }

    private PhoneNumber() {
    }

    public String getNumber() {
        return number;
    }

    public String toString() {
        return this.number;
    }

    private String number;
}
