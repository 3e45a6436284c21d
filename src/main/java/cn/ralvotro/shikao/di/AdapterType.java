/*
 * Qualifier annotation, kept at runtime, whose string value tells apart injected bindings of one
 * type.
 */
package cn.ralvotro.shikao.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * 提供Adapter的注解
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterType {
    String value() default "";
}
