/*
 * Looks up a place name for an area code; IdentityCard treats an empty result as an invalid
 * number.
 */
package com.iflytek.framework.jstd.util.ic;

public interface LocationProvider {
    String getLocation(String code);
}
