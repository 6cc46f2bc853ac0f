package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 注解标记：用于标注参数，方法，字段
 * Annotation marker: Used for marking parameters, methods, and fields onto which the annotation is applied
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface ParamFieldMarker {
}
