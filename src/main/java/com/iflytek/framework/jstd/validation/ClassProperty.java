/*
 * A bean that pairs a property name with its list of PropertyValidation entries.
 */
package com.iflytek.framework.jstd.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个类属性及其验证项
 * 
 */
public class ClassProperty {

    /**
     * 属性名
     */
    private String propertyName;

    /**
     * 属性的验证项
     */
    private List<PropertyValidation> propertyValidations = new ArrayList<PropertyValidation>();

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Returns the live list, which starts as an empty ArrayList, so callers can add to it. It is
     * null only if the setter was given null.
     */
    public List<PropertyValidation> getPropertyValidations() {
        return propertyValidations;
    }

    public void setPropertyValidations(List<PropertyValidation> propertyValidations) {
        this.propertyValidations = propertyValidations;
    }
}
