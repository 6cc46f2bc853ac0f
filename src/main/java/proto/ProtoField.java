/*
 * RUNTIME retention keeps the tag readable by reflection while the program runs, and the METHOD
 * target allows the annotation only on methods.
 */
package proto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protobuf field number of the value a getter returns, read by encoding.ProtoWriter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProtoField {
    int tag();
}
