/*
 * Runtime-retained field annotation that pairs an event type name with the name of another field.
 * Both strings can be read by reflection at run time.
 */
package com.ixveria.smkf_tech.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectViewEvent {

    /**
     * 事件类型
     */
    public String eventName();

    /**
     * Activity中定义的参数名
     */
    public String fieldName();
}
