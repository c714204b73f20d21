package com.obmeren.superpro.test.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc   : 测试的基本信息
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TestInfo {
    /**
     * 是否重置测试临时数据
     */
    boolean forceReset() default false;

    /**
     * 开始测试时间
     */
    String[] startTimes();

    /**
     * 结束测试时间
     */
    String[] endTimes();
}
