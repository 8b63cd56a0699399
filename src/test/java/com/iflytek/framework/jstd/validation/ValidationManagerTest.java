package com.iflytek.framework.jstd.validation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;
import org.junit.Test;
import org.springframework.validation.annotation.Validated;

/**
 * J10: the field rules of @Validated classes, named by class or found in a package.
 */
public class ValidationManagerTest {

    @Validated
    public static class UserInfo {
        @NotEmpty(message = "name is required")
        @Size(max = 20)
        @Pattern(regexp = "[a-z]+", message = "letters only")
        String userName;

        String note;
    }

    private static List<String> rules(ClassProperty property) {
        List<String> rules = new ArrayList<String>();
        for (PropertyValidation validation : property.getPropertyValidations()) {
            rules.add(validation.getValidationName() + "=" + validation.getValidationExpression());
        }
        return rules;
    }

    @Test
    public void rulesOfNamedClassesAndScannedPackages() throws Exception {
        ValidationManager manager = new ValidationManager();
        manager.setClassNames(Arrays.asList(UserInfo.class.getName()));
        manager.setBasePackages(Arrays.asList("com.iflytek.framework.jstd.validation.scanned"));
        manager.init();

        List<ClassProperty> properties = manager.getClassProperties();
        assertEquals(3, properties.size());
        assertEquals("user-info-user-name", properties.get(0).getPropertyName());
        assertEquals(Arrays.asList("required=true", "required-message=\"name is required\"", "maxlength=20",
                "maxlength-message=\"{javax.validation.constraints.Size.message}\"", "regexp=\"[a-z]+\"",
                "regexp-message=\"letters only\""), rules(properties.get(0)));
        assertEquals("user-info-note", properties.get(1).getPropertyName());
        assertEquals(0, properties.get(1).getPropertyValidations().size());
        assertEquals("account-account-id", properties.get(2).getPropertyName());
        assertEquals(Arrays.asList("required=true"), rules(properties.get(2)));
    }
}
