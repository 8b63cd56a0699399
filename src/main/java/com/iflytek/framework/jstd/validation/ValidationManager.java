/*
 * Gathers the classes listed in classNames and those found by scanning basePackages in directory
 * or jar classpath entries, then turns each one marked @Validated into per-field validation
 * descriptions for JS/HTML forms. init drives the whole run once: it loads the classes, then
 * initClass builds one ClassProperty per declared field, named from the hyphenated lower-case
 * class and field names. The init helpers append PropertyValidation name/expression pairs taken
 * from NotEmpty, NotBlank, NotNull, Size and Pattern. Results accumulate in classProperties, which
 * callers read through its getter. The list setters only take effect if they are called before the
 * first completed init.
 */
package com.iflytek.framework.jstd.validation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.core.io.UrlResource;
import org.springframework.validation.annotation.Validated;

/**
 * 对每一个被@Validated元数修饰的类进行解析，并生成对应的JS/html字段验证描述
 * 
 * 
 *
 */
public class ValidationManager {

    /** 日志 **/
    private static final Logger LOG = Logger.getLogger(ValidationManager.class);

    /**
	 * 框架是否已经初始化
	 */
    private boolean inited = false;

    /**
     * 需要被扫描的类名
     */
    private List<String> classNames = new ArrayList<String>();

    /**
     * 需要被扫描的包名
     */
    private List<String> basePackages = new ArrayList<String>();

    /**
	 * 已解析的类属性的集合
	 */
    private List<ClassProperty> classProperties = new ArrayList<ClassProperty>();

    public List<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public List<ClassProperty> getClassProperties() {
        return classProperties;
    }

    public void setClassProperties(List<ClassProperty> classProperties) {
        this.classProperties = classProperties;
    }

    public List<String> getBasePackages() {
        return basePackages;
    }

    public void setBasePackages(List<String> basePackages) {
        this.basePackages = basePackages;
    }

    /**
	 * 初始化框架，这个函数只执行一次
     * 
     * @throws ClassNotFoundException
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    public synchronized void init() throws ClassNotFoundException, IOException {
        // Returns at once after a completed run. Because inited is set only at the end, a call
        // that threw while loading classes leaves it false, so a later call starts again;
        // synchronized keeps two callers from parsing at the same time.
        if (inited) {
            return;
        }

        // A set in insertion order, so a class that is named and also scanned, or found under two
        // classpath roots, is parsed once.
        Set<Class> classes = new LinkedHashSet<Class>();
        if (classNames != null) {
            for (String className : classNames) {
                // Class.forName initializes the class and throws ClassNotFoundException for an
                // unknown name, which aborts init before any class is parsed.
                classes.add(Class.forName(className));
            }

            // Packages are scanned only when classNames is non-null.
            for (String packagee : basePackages) {
                addClassesInPackage(classes, packagee);
            }
        }

        // 得到所有类属性的描述，从注解中得到类属性信息
        for (Class clazz : classes) {
            LOG.debug("get class property: " + clazz);
            // Classes without @Validated are skipped inside initClass, so a scanned package may
            // hold unannotated classes; they add nothing.
            initClass(classProperties, clazz);
        }

        inited = true;
    }

    /**
     * 扫描指定包下的类（支持文件目录和jar包），加入到类列表中
     */
    @SuppressWarnings("rawtypes")
    private void addClassesInPackage(Set<Class> classes, String packagee) throws IOException,
            ClassNotFoundException {
        boolean recursive = true;

        // Resource lookup needs the path form, so "com.a.b" becomes "com/a/b".
        String packageDirName = packagee.replace('.', '/');

        // Yields one URL per classpath root that holds this package path, so a package split over
        // a directory and a jar is read from both.
        Enumeration<URL> dirs = getClass().getClassLoader().getResources(packageDirName);

        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();

            String protocol = url.getProtocol();

            // Only file and jar URLs are handled; URLs with other protocols are passed over.
            if ("file".equals(protocol)) {
                // The directory of the current url, so each classpath root is listed in turn.
                UrlResource res = new UrlResource(url);
                File dir = res.getFile();

                // dir.list() names only the direct entries of this directory, so on this branch
                // classes in subdirectories are not added.
                String[] files = dir.list();

                for (String file : files) {
                    if (file.endsWith(".class")) {
                        String className = file.substring(0, file.length() - ".class".length());
                        classes.add(Class.forName(packagee + '.' + className));
                    }
                }
            } else if ("jar".equals(protocol)) {
                // The connection yields the whole archive, so every entry in the jar is walked and
                // filtered by the package prefix below.
                JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile();

                Enumeration<JarEntry> entries = jar.entries();

                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String name = entry.getName();

                    // Drops a leading slash so the entry name compares against the prefix in the
                    // same form.
                    if (name.charAt(0) == '/') {
                        name = name.substring(1);
                    }

                    // The trailing slash keeps a sibling such as "com/a/bc/Foo.class" from
                    // matching package "com/a/b".
                    if (name.startsWith(packageDirName + '/')) {
                        int idx = name.lastIndexOf('/');

                        String entryPackage = packagee;
                        if (idx != -1) {
                            // The package is taken from each entry's own directory, so classes in
                            // subpackages load under their real package; "com/a/b/Foo.class" gives
                            // "com.a.b".
                            entryPackage = name.substring(0, idx).replace('/', '.');
                        }

                        // recursive is true, so this test passes for every entry that reached here
                        // and entries in subpackages are kept too.
                        if ((idx != -1) || recursive) {
                            if (name.endsWith(".class") && !entry.isDirectory()) {
                                // Strips the package prefix with its slash and the 6 characters of
                                // ".class": "com/a/b/Foo.class" with package "com.a.b" gives
                                // "Foo".
                                String className = name.substring(entryPackage.length() + 1, name.length() - 6);
                                classes.add(Class.forName(entryPackage + '.' + className));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
	 * 对指定的类进行解析
     * 
     * @param classProperties
     * @param clazz
     */
    @SuppressWarnings("rawtypes")
    private void initClass(List<ClassProperty> classProperties, Class clazz) {
        // Only @Validated classes produce entries; any other class leaves classProperties
        // unchanged.
        if (!clazz.isAnnotationPresent(Validated.class)) {
            return;
        }

        // getDeclaredFields covers private fields of this class but not inherited ones. Every such
        // field gets a ClassProperty even without constraint annotations, in which case nothing is
        // added to its validation list.
        for (Field field : clazz.getDeclaredFields()) {
            ClassProperty classProperty = new ClassProperty();
            // Joins class and field names: class LoginForm with field userName gives
            // "login-form-user-name".
            classProperty.setPropertyName(convertPropertyName(clazz.getSimpleName(), '-') + '-'
                    + convertPropertyName(field.getName(), '-'));
            classProperties.add(classProperty);

            // The checks are independent, so a field with both NotEmpty and NotNull gets two
            // "required" entries, each followed by its own message entry; entry order follows
            // these blocks.
            if (field.isAnnotationPresent(NotEmpty.class)) {
                initRequeridProperty(classProperty, field.getAnnotation(NotEmpty.class));
            }
            
            if (field.isAnnotationPresent(NotBlank.class)) {
                initRequeridProperty(classProperty, field.getAnnotation(NotBlank.class));
            }
            

            if (field.isAnnotationPresent(NotNull.class)) {
                initRequeridProperty(classProperty, field.getAnnotation(NotNull.class));
            }

            if (field.isAnnotationPresent(Size.class)) {
                initSizeProperty(classProperty, field.getAnnotation(Size.class));
            }

            if (field.isAnnotationPresent(Pattern.class)) {
                initPatternProperty(classProperty, field.getAnnotation(Pattern.class));
            }
        }
    }

    /**
	 * 驼峰字符串转换为给定分隔符的小写字符串
	 * 
     * @param s
     * @param seperator
     * @return
     */
    private String convertPropertyName(String s, char seperator) {
        // lastCasz records whether the previous character was uppercase (1) or not (-1); it starts
        // at 0 so a leading capital gets no separator.
        int lastCasz = 0;
        String r = "";

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            int casz = -1;

            // Only ASCII A to Z count as uppercase; digits, underscores and all other characters
            // count as not uppercase.
            if ((c >= 'A') && (c <= 'Z')) {
                casz = 1;
            }

            // A separator goes in only at a step from non-upper to upper, so runs of capitals stay
            // together: "userID" becomes "user-ID", then "user-id".
            if ((lastCasz == -1) && (casz == 1)) {
                r = r + seperator + c;
            } else {
                r = r + c;
            }

            lastCasz = casz;
        }

        return StringUtils.lowerCase(r);
    }

    /**
     * 对启用pattern检查的属性进行解析
     * 
     * @param classProperty
     * @param annotation
     */
    private void initPatternProperty(ClassProperty classProperty, Pattern annotation) {
        // regexp
        PropertyValidation validation = new PropertyValidation();
        validation.setValidationName("regexp");
        // The regular expression is wrapped in double quotes, with its backslashes and quotes
        // escaped so the JS string holds the expression unchanged.
        validation.setValidationExpression("\"" + annotation.regexp().replace("\\", "\\\\").replace("\"", "\\\"")
                + "\"");
        classProperty.getPropertyValidations().add(validation);

        // message
        if (!StringUtils.isEmpty(annotation.message())) {
            // The message is wrapped in quotes as written. Pattern's default message is non-empty,
            // so this entry is added unless the annotation sets message to "".
            PropertyValidation validation2 = new PropertyValidation();
            validation2.setValidationName("regexp-message");
            validation2.setValidationExpression("\"" + annotation.message() + "\"");
            classProperty.getPropertyValidations().add(validation2);
        }
    }

    /**
     * 对启用size检查的属性进行解析
     * 
     * @param classProperty
     * @param annotation
     */
    private void initSizeProperty(ClassProperty classProperty, Size annotation) {
        // maxlength
        PropertyValidation validation = new PropertyValidation();
        validation.setValidationName("maxlength");
        // Only max is emitted; min is not read. Size.max defaults to Integer.MAX_VALUE, so an
        // annotation without max yields maxlength 2147483647.
        validation.setValidationExpression("" + annotation.max()); // 数字不能加引号
        classProperty.getPropertyValidations().add(validation);

        // message
        if (!StringUtils.isEmpty(annotation.message())) {
            PropertyValidation validation2 = new PropertyValidation();
            validation2.setValidationName("maxlength-message");
            validation2.setValidationExpression("\"" + annotation.message() + "\"");
            classProperty.getPropertyValidations().add(validation2);
        }
    }

    /**
	 * 对启用 {@link NotEmpty} annotation注解的类属性进行解析
     * 
     * @param classProperty
     * @param annotation
     */
    private void initRequeridProperty(ClassProperty classProperty, NotEmpty annotation) {
        // required
        PropertyValidation validation = new PropertyValidation();
        // The three required overloads differ only in annotation type and build the same pair:
        // "required" with a bare true, then "required-message" when the message is non-empty.
        validation.setValidationName("required");
        validation.setValidationExpression("true");
        classProperty.getPropertyValidations().add(validation);

        // message
        if (!StringUtils.isEmpty(annotation.message())) {
            PropertyValidation validation2 = new PropertyValidation();
            validation2.setValidationName("required-message");
            validation2.setValidationExpression("\"" + annotation.message() + "\"");
            classProperty.getPropertyValidations().add(validation2);
        }
    }
    
    
    
    /**
	 * 对启用 {@link NotBlank} annotation注解的类属性进行解析
     * 
     * @param classProperty
     * @param annotation
     */
    private void initRequeridProperty(ClassProperty classProperty, NotBlank annotation) {
        // required
        PropertyValidation validation = new PropertyValidation();
        validation.setValidationName("required");
        validation.setValidationExpression("true");
        classProperty.getPropertyValidations().add(validation);

        // message
        if (!StringUtils.isEmpty(annotation.message())) {
            PropertyValidation validation2 = new PropertyValidation();
            validation2.setValidationName("required-message");
            validation2.setValidationExpression("\"" + annotation.message() + "\"");
            classProperty.getPropertyValidations().add(validation2);
        }
    }

    /**
	 * 对启用 {@link NotNull} annotation注解的类属性进行解析
     * 
     * @param classProperty
     * @param annotation
     */
    private void initRequeridProperty(ClassProperty classProperty, NotNull annotation) {
        // required
        PropertyValidation validation = new PropertyValidation();
        validation.setValidationName("required");
        validation.setValidationExpression("true");
        classProperty.getPropertyValidations().add(validation);

        // message
        if (!StringUtils.isEmpty(annotation.message())) {
            PropertyValidation validation2 = new PropertyValidation();
            // Entries for one field accumulate, so this may follow a required-message already
            // added for NotEmpty or NotBlank on the same field.
            validation2.setValidationName("required-message");
            validation2.setValidationExpression("\"" + annotation.message() + "\"");
            classProperty.getPropertyValidations().add(validation2);
        }
    }
}
