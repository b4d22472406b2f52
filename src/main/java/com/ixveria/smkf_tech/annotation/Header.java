/*
 * Runtime-retained parameter marker that carries a header name and two encoding flags. By default
 * the name is left raw and the value is encoded.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RESTful 请求 Header名称标识注解
 */

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Header {
    String value();

    boolean encodeName() default false;

    boolean encodeValue() default true;
}
