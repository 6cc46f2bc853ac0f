/*
 * Turns an object into protobuf bytes by reflection. encode collects the public getters tagged
 * with ProtoField, sorts them by tag and hands each tag and value to write. write picks the wire
 * form by the value's type and calls encode again for nested objects.
 */
package encoding;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import proto.ProtoField;

/**
 * Encodes an object in the protobuf wire format from its getters marked with ProtoField, in tag
 * order: longs as varints, strings, lists as repeated fields and other objects as nested messages.
 * Zero, empty and null values are left out.
 */
public final class ProtoWriter {
    public static byte[] encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // getMethods covers public and inherited getters but returns them in no fixed order, so
        // sorting by tag is what gives a stable field order.
        Method[] getters = Arrays.stream(message.getClass().getMethods())
                .filter(m -> m.isAnnotationPresent(ProtoField.class))
                .sorted(Comparator.comparingInt(m -> m.getAnnotation(ProtoField.class).tag()))
                .toArray(Method[]::new);
        try {
            for (Method getter : getters) {
                write(out, getter.getAnnotation(ProtoField.class).tag(), getter.invoke(message));
            }
            out.flush();
        } catch (IOException | ReflectiveOperationException e) {
            // Reflection and stream failures surface as an unchecked IllegalStateException, so
            // callers need no checked handling.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void write(CodedOutputStream out, int tag, Object value) throws IOException {
        // Each list item is written under the list's own tag, unpacked; a list inside a list is
        // flattened the same way.
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                write(out, tag, item);
            }
        } else if (value instanceof Long) {
            // Example: tag 1 with 150 writes key byte 0x08, then varint bytes 0x96 0x01; a value
            // of 0 writes nothing.
            if ((Long) value != 0) out.writeInt64(tag, (Long) value);
        } else if (value instanceof String) {
            if (!((String) value).isEmpty()) out.writeString(tag, (String) value);
        } else if (value != null) {
            // Any other non-null value becomes a length-delimited nested message, written even
            // when it encodes to no bytes.
            out.writeByteArray(tag, encode(value));
        }
    }
}
