/*
 * Holds one validation entry for a single property: a rule name such as "required" or "maxlength"
 * and the expression text ValidationManager stores for it, already quoted when the value is a
 * string and bare for numbers and booleans.
 */
package com.iflytek.framework.jstd.validation;

/**
 * 表示单个属性的一个验证项
 * 
 * 
 *
 */
public class PropertyValidation {

    /**
     * 验证规则名
     */
    private String validationName;

    /**
     * 验证规则表达式
     */
    private String validationExpression;

    public String getValidationName() {
        return validationName;
    }

    public void setValidationName(String validationName) {
        this.validationName = validationName;
    }

    public String getValidationExpression() {
        return validationExpression;
    }

    public void setValidationExpression(String validationExpression) {
        this.validationExpression = validationExpression;
    }

}
