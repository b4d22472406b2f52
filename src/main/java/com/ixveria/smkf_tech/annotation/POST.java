/*
 * Marks an interface method as an HTTP POST call. Its value is the path ApiService's proxy appends
 * to the root URL, and its RestMethod sets hasBody to true.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RESTful 请求 POST方法标识注解
 */
@RestMethod(value = "POST", hasBody = true)
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface POST {
    String value();
}
