/*
 * Runs a task's lambda through execute, captures the runner's logger output through a handler to
 * check the line and duration formats, and checks that a task keeps the first queue it is given.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kotlin.Unit;
import org.junit.Test;

public class TaskTest {
    @Test
    public void aTaskRunsItsLambdaOnceLogsItsLineAndBelongsToOneQueue() {
        List<String> runs = new ArrayList<>();
        Task task = new SourcedTask("flush", true, () -> {
            runs.add("flush");
            return Unit.INSTANCE;
        });
        // The lambda runs exactly once during execute, which answers -1 here.
        assertEquals(-1L, task.execute());
        assertEquals(List.of("flush"), runs);

        List<String> lines = new ArrayList<>();
        Logger log = TaskRunner.Companion.getLogger();
        log.setLevel(Level.FINE);
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        TaskQueue queue = new TaskQueue("Q10000");
        task.setQueue(queue);
        TaskLog.log(task, queue, "finished run in " + TaskLog.formatNanos(2_400_000L));
        // The line is the queue name, the message and then a colon with the task name; 2,400,000
        // ns shows as "  2 ms", padded to a fixed width.
        assertEquals(List.of("Q10000 finished run in   2 ms: flush"), lines);
        assertEquals("  1 s ", TaskLog.formatNanos(1_000_000_000L));
        // 4,600 ns rounds up to 5 µs, and seconds carry a trailing space so every unit takes the
        // same width.
        assertEquals("  5 µs", TaskLog.formatNanos(4_600L));

        task.setQueue(queue);
        // Setting the same queue again is allowed; a different queue throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> task.setQueue(new TaskQueue("Q10001")));
    }
}
