/*
 * Meta-annotation placed on request annotations such as GET and POST. ApiService's proxy reads its
 * value as the HTTP verb and the annotated annotation's value as the path.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RESTful 请求方式标识注解
 */
@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestMethod {
    String value();

    boolean hasBody() default false;
}
