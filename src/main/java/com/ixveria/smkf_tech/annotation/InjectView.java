/*
 * Runtime-retained field annotation holding an int view id, which reflection can read from the
 * annotated field at run time.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView {

    /**
     * 默认生成的layout的view的id
     *
     * @return view id
     */
    public int value();
}
