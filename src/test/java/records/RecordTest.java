/*
 * Serializes a Record built through its builders and walks the bytes with protobuf's
 * CodedInputStream, checking each field's tag, order and value. Span is field 1 with two int64
 * values, and each group is field 2 with its name and one empty entry per item. Summary is field 3
 * holding a nested range, and title is field 4. Unset fields are left out, so an empty group is a
 * zero-length entry and an empty record serializes to no bytes.
 */
package records;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedInputStream;

import java.util.Arrays;

import org.junit.Test;

public class RecordTest {
    @Test
    public void aRecordIsWrittenAsProtobufFieldsInTagOrderLeavingOutUnsetOnes() throws Exception {
        byte[] bytes = Record.newBuilder()
                .setSpan(Span.newBuilder().setStart(1000).setEnd(5000).build())
                .addGroup(Group.newBuilder().setName("upload").setItems(Arrays.asList(new Item(), new Item())).build())
                .addGroup(Group.newBuilder().build())
                .setSummary(Summary.newBuilder().setRange(Range.newBuilder().setStart(300).setEnd(4096).build()).build())
                .setTitle("exports").build().toByteArray();

        CodedInputStream in = CodedInputStream.newInstance(bytes);
        assertEquals(field(1), in.readTag());
        CodedInputStream span = CodedInputStream.newInstance(in.readByteArray());
        // Inside span the values are varints, wire type 0, so each tag is the field number shifted
        // left by three with nothing ored in.
        assertEquals(1 << 3, span.readTag());
        assertEquals(1000, span.readInt64());
        assertEquals(2 << 3, span.readTag());
        assertEquals(5000, span.readInt64());

        assertEquals(field(2), in.readTag());
        CodedInputStream group = CodedInputStream.newInstance(in.readByteArray());
        assertEquals(field(1), group.readTag());
        assertEquals("upload", group.readString());
        for (int i = 0; i < 2; i++) {
            assertEquals(field(2), group.readTag());
            assertEquals(0, group.readByteArray().length);
        }
        // readTag returns 0 at the end of the buffer, which shows that the group holds nothing
        // after its two items.
        assertEquals(0, group.readTag());
        assertEquals(field(2), in.readTag());
        assertEquals(0, in.readByteArray().length);

        assertEquals(field(3), in.readTag());
        CodedInputStream summary = CodedInputStream.newInstance(in.readByteArray());
        assertEquals(field(1), summary.readTag());
        CodedInputStream range = CodedInputStream.newInstance(summary.readByteArray());
        // The range's tags are read and skipped; only the values 300 and 4096 and their order are
        // checked.
        range.readTag();
        assertEquals(300, range.readInt64());
        range.readTag();
        assertEquals(4096, range.readInt64());

        assertEquals(field(4), in.readTag());
        assertEquals("exports", in.readString());
        assertEquals(0, in.readTag());

        assertEquals(0, Record.newBuilder().build().toByteArray().length);
    }

    /**
     * Gives the tag of a length-delimited field; for example, field 3 gives 3 << 3 | 2 = 26.
     */
    private static int field(int tag) {
        return tag << 3 | 2; // length-delimited
    }
}
