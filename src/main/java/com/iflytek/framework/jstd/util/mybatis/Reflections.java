/*
 * Reads, writes and creates objects by reflection. getFieldValue and setFieldValue both resolve
 * the field through getField, which searches the object's runtime class and then each superclass.
 * instance builds an object from a class name with its no-argument constructor.
 */
package com.iflytek.framework.jstd.util.mybatis;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * @权限: 读写对象（含父类）声明的字段，按类名创建实例
 */
public abstract class Reflections
{
    private static final Logger log = Logger.getLogger(Reflections.class);

    public static Object getFieldValue(final Object object, final String fieldName) throws IllegalAccessException
    {
        return getField(object, fieldName).get(object);
    }

    public static void setFieldValue(final Object object, final String fieldName, final Object value)
            throws IllegalAccessException
    {
        getField(object, fieldName).set(object, value);
    }

    /**
     * 通过无参构造函数创建实例，失败时返回null
     */
    public static Object instance(final String className)
    {
        try
        {
            // Any failure, from an unknown class to a missing constructor or one that throws, is
            // logged and becomes null, so callers must check the result.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            log.error("cannot instantiate " + className, e);
            return null;
        }
    }

    private static Field getField(final Object object, final String fieldName)
    {
        // The first class that declares the name wins, so a subclass field hides a superclass
        // field of the same name. Private fields are reached through setAccessible.
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            try
            {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            }
            catch (NoSuchFieldException e)
            {
                // 继续在父类中查找
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }
}
