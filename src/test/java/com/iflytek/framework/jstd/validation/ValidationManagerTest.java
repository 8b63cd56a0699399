/*
 * Checks that ValidationManager turns field constraints of @Validated classes into named rule
 * lists, for classes named directly and for classes found by scanning a package. The second test
 * builds a jar and a folder holding the scanned package and drives the manager through its own
 * class loader, set as the thread's context loader.
 */
package com.iflytek.framework.jstd.validation;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.validation.annotation.Validated;

/**
 * J10: the field rules of @Validated classes, named by class or found in a package.
 */
public class ValidationManagerTest {

    @Validated
    public static class UserInfo {
        /**
         * These three annotations are expected to yield six rules in declaration order, each
         * followed by its message, with the Size default message kept as an unresolved key.
         */
        @NotEmpty(message = "name is required")
        @Size(max = 20)
        @Pattern(regexp = "[a-z]+\\d*\"?", message = "letters only")
        String userName;

        /**
         * No constraints, yet an entry with an empty rule list is still expected for it.
         */
        String note;
    }

    /**
     * Flattens validations into name=expression strings so a whole list is checked with one
     * assertEquals.
     */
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
        // Two entries from UserInfo and one from Account; Plain adds none.
        assertEquals(3, properties.size());
        assertEquals("user-info-user-name", properties.get(0).getPropertyName());
        // The pattern [a-z]+\d*"? comes back quoted, with its backslash doubled and its quote
        // escaped.
        assertEquals(Arrays.asList("required=true", "required-message=\"name is required\"", "maxlength=20",
                "maxlength-message=\"{javax.validation.constraints.Size.message}\"", "regexp=\"[a-z]+\\\\d*\\\"?\"",
                "regexp-message=\"letters only\""), rules(properties.get(0)));
        assertEquals("user-info-note", properties.get(1).getPropertyName());
        assertEquals(0, properties.get(1).getPropertyValidations().size());
        assertEquals("account-account-id", properties.get(2).getPropertyName());
        // The empty message on Account's NotNull yields no required-message entry.
        assertEquals(Arrays.asList("required=true"), rules(properties.get(2)));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A package spread over a jar and a directory, as in a web application's lib and classes. */
    @Test
    public void packageInAJarAndADirectory() throws Exception {
        String dir = "com/iflytek/framework/jstd/validation/scanned/";
        File testClasses = new File(getClass().getResource("/" + dir).toURI());
        File jar = folder.newFile("scanned.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // Directory entries for the package and an empty sub-package sit beside the class; only
        // the .class entry gets bytes, copied from the compiled Account.
        for (String entry : new String[] { dir, dir + "Account.class", dir + "sub/" }) {
            out.putNextEntry(new JarEntry(entry));
            if (entry.endsWith(".class")) {
                Files.copy(new File(testClasses, "Account.class").toPath(), out);
            }
        }
        out.close();
        File classes = folder.newFolder();
        new File(classes, dir).mkdirs();
        Files.copy(new File(testClasses, "Plain.class").toPath(), new File(classes, dir + "Plain.class").toPath());

        List<URL> urls = new ArrayList<URL>(Arrays.asList(jar.toURI().toURL(), classes.toURI().toURL()));
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // With a null parent, the test's own loader is not consulted, and the jar and folder come
        // before the class path entries.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            // ValidationManager loaded here is a different class from the one imported, so every
            // call goes through reflection.
            Class<?> type = loader.loadClass(ValidationManager.class.getName());
            Object manager = type.newInstance();
            type.getMethod("setBasePackages", List.class).invoke(manager,
                    Arrays.asList("com.iflytek.framework.jstd.validation.scanned"));
            type.getMethod("init").invoke(manager);
            List<?> properties = (List<?>) type.getMethod("getClassProperties").invoke(manager);
            assertEquals(1, properties.size());
            assertEquals("account-account-id",
                    properties.get(0).getClass().getMethod("getPropertyName").invoke(properties.get(0)));
        } finally {
            // Runs even when an assertion fails, so later tests keep the usual context loader.
            Thread.currentThread().setContextClassLoader(previous);
            loader.close();
        }
    }
}
