/*
 * Parses and checks 15- or 18-character identity card numbers and derives their location, birthday
 * and sex. parse hands the number to fromString, which upper-cases it and runs the length,
 * checksum, location, birthday and sex checks in that order. Each check throws ParseException with
 * the offending position. The location text comes from one provider shared by every instance.
 */
package com.iflytek.framework.jstd.util.ic;

import com.iflytek.framework.jstd.util.ic.provider.PropertyFileLocationProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IdentityCard {

    private static final Logger LOG = Logger.getLogger(IdentityCard.class);
    
    /**
     * Static, so one provider serves every card; it defaults to the property-file lookup.
     */
    private static LocationProvider _locationProvider = new PropertyFileLocationProvider();
    
    public static IdentityCard parse(String number) throws ParseException {
        if (StringUtils.isBlank(number)) {
            // A blank input gives null rather than an exception.
            return null;
        }

        IdentityCard ic = new IdentityCard();
        ic.fromString(number);

        return ic;
    }

    private IdentityCard() {
    }

    public LocationProvider getLocationProvider() {
        return _locationProvider;
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        // Writes the static field, so the new provider applies to every card parsed afterwards,
        // not just this one.
        this._locationProvider = locationProvider;
    }

    public String getNumber() {
        return number;
    }

    public String getLocation() {
        return location;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Sex getSex() {
        return sex;
    }

    public String toString() {
        return this.number;
    }

    private void checkLength(String number) throws ParseException {
        if (number.length() != 15 && number.length() != 18) {
            throw new ParseException("Invalid identity card format", 0);
        }
    }

    private void checkValidation(String number) throws ParseException {
        // Only 18-character numbers carry a check character; 15-character ones skip this step.
        int sum = 0;
        if (number.length() == 18) {
            for (int i = 0; i < 17; i++) {
                char ch = number.charAt(i);
                if (!Character.isDigit(ch)) {
                    throw new ParseException("Invalid identity card format", i);
                }
                int digit = Integer.parseInt("" + ch);
                sum += digit * weights[i];
            }

            // Each of the first 17 digits is multiplied by its weight and summed, and the
            // remainder mod 11 picks the expected last character; for example, a sum of 100 leaves
            // 1 and expects '0'.
            int remainder = sum % 11;
            char checkCode = checkCodes[remainder];
            if (checkCode != number.charAt(17)) {
                throw new ParseException("Invalid identity card format", 17);
            }
        }
    }

    private void checkLocation(String number) throws ParseException {
        // The first six characters form the area code, and an area the provider cannot name
        // rejects the number.
        location = _locationProvider.getLocation(number.substring(0, 6));

        if (StringUtils.isEmpty(location)) {
            throw new ParseException("Invalid identity card format", 0);
        }
    }

    private void checkBirthday(String number) throws ParseException {
        // Fifteen-digit numbers give the year without its century, which is always 19.
        String date = (number.length() == 15 ? "19" : "") + number.substring(6, number.length() == 15 ? 12 : 14);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 30 February instead of rolling them
        // over.
        dateFormat.setLenient(false);
        try {
            this.birthday = dateFormat.parse(date);
        }
        catch (ParseException e) {
            throw new ParseException("Invalid identity card format", 6);
        }
    }

    private void checkSex(String number) throws ParseException {
        // The sex digit is the 15th or 17th character; even means female and odd means male.
        int pos = number.length() == 15 ? 14 : 16;
        String sex = number.substring(pos, pos + 1);
        if (!Character.isDigit(sex.charAt(0))) {
            throw new ParseException("Invalid identity card format", pos);
        }
        if (Integer.parseInt(sex) % 2 == 0) {
            this.sex = Sex.FEMALE;
        }
        else {
            this.sex = Sex.MALE;
        }
    }

    private void fromString(String number) throws ParseException {
        LOG.debug("parse identity card: " + number);

        // Upper-casing lets a lowercase x match the 'X' check code.
        number = number.toUpperCase();
        this.number = number;

        // Length is checked first so the fixed-position substrings in the later checks stay in
        // range.
        checkLength(number);
        checkValidation(number);
        checkLocation(number);
        checkBirthday(number);
        checkSex(number);
    }

    private String number;

    private String location;

    private Date birthday;

    private Sex sex;



    private static char[] checkCodes = new char[] {'1', '0', 'X', '9', '8', '7', '6', '5', '4',
            '3', '2'};

    private static int[] weights = new int[] {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
}
