/*
 * Marks an interface method as an HTTP GET call. Its value is the path that ApiService's proxy
 * appends to its root URL.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RESTful 请求 GET方法标识注解
 */
@RestMethod("GET")
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GET {
    String value();
}
