/*
 * Sex values for identity cards; parsing sets only MALE or FEMALE.
 */
package com.iflytek.framework.jstd.util.ic;

public enum Sex {
    MALE,
    FEMALE,
    MALT_TO_FEMALE,
    FAMALT_TO_MALE,
    UNKNOWN;
    
}
