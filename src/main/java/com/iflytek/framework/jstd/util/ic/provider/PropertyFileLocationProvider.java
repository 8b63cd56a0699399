/*
 * Resolves a six-character area code to a place name. It looks up province, city and county keys
 * in a resource bundle and joins the names it finds with hyphens. The bundle is loaded on the
 * first lookup and kept in a static field shared by all instances.
 */
package com.iflytek.framework.jstd.util.ic.provider;

import com.iflytek.framework.jstd.util.ic.LocationProvider;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PropertyFileLocationProvider implements LocationProvider {

    private static final Logger LOG = Logger.getLogger(PropertyFileLocationProvider.class);
    
    private static final String LOCATION_PROPERTIES_FILE = "com/iflytek/framework/jstd/util/ic/provider/locations";

    /**
     * @see com.iflytek.framework.jstd.util.ic.LocationProvider#getLocation(java.lang.String)
     */
    @Override
    public String getLocation(String code) {
        init();

        String location = "";

        // The code splits into two-character province, city and county parts; for example, 110105
        // looks up the keys 110000, 110100 and 110105.
        String pro = StringUtils.substring(code, 0, 2);
        String city = StringUtils.substring(code, 2, 4);
        String county = StringUtils.substring(code, 4, 6);

        try {
            String s = rb.getString(pro + "0000");
            // A key missing from the bundle is skipped, so the result holds only the levels that
            // were found and may be empty.
            location += StringUtils.isEmpty(s) ? "" : s;
        }
        catch (MissingResourceException e) {
            // NOP.
        }

        // A city part of "00" skips the city lookup, so a province-level code yields only the
        // province name.
        if (!StringUtils.equals(city, "00")) {
            try {
                String s = rb.getString(pro + city + "00");
                location += StringUtils.isEmpty(s) ? "" : "-" + s;
            }
            catch (MissingResourceException e) {
                // NOP.
            }
        }

        if (!StringUtils.equals(county, "00")) {
            try {
                String s = rb.getString(pro + city + county);
                location += StringUtils.isEmpty(s) ? "" : "-" + s;
            }
            catch (MissingResourceException e) {
                // NOP.
            }
        }

        return location;
    }

    private void init() {
        if (rb == null) {
            initProps();
        }
    }

    synchronized void initProps() {

        rb = ResourceBundle.getBundle(LOCATION_PROPERTIES_FILE);

        LOG.debug("properties file loaded: " + LOCATION_PROPERTIES_FILE);
    }

    private static ResourceBundle rb = null;

}
