package com.obmeren.superpro.test.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc   : ABTest的测试组
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserModel {
    /**
     * 通用用户类型
     */
    boolean general() default true;

    /**
     * 新用户
     */
    boolean newUser() default false;

    /**
     * 老用户
     */
    boolean oldUser() default false;

    /**
     * 副本数量
     */
    int copies() default 1;

    /**
     * 测试组
     */
    int group() default 0;
}
