package com.valvilia.diff.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义实现 AbstractDiff 接口类的字段
 * <p>
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DiffField {

    /**
     * 字段唯一键
     * <p>
     */
    String key() default "";

    /**
     * 字段中文说明
     * <p>
     */
    String label();
}
