/*
 * Fixtures for the package scan: one @Validated class with a single constraint, and one without.
 */
package com.iflytek.framework.jstd.validation.scanned;

import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;

@Validated
public class Account {
    @NotNull(message = "")
    String accountId;
}

/** Not @Validated: adds no entry. */
class Plain {
    @NotNull
    String ignored;
}
