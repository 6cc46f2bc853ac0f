/*
 * Writes task events to the TaskRunner logger at FINE level and formats nanosecond durations for
 * those lines.
 */
package tasks;

import java.util.logging.Logger;

public final class TaskLog {

    public static  void log(Task task,TaskQueue  queue, String  message){
        writeLog(task, queue, message);
    }


    // Formats a duration in nanoseconds as a fixed-width string in s, ms or µs.
    public static String formatNanos(long nanos) {
        String text;
        // Rounds half away from zero, and the 999500 bounds move a value to the next unit before
        // it could print as 1000. For example, 999600 ns gives (999600+500000)/1000000 = 1 ms, and
        // -1500 ns gives (-1500-500)/1000 = -2 µs.
        if(nanos <= -999500000L) {
            text = (nanos - 500000000) / 1000000000 + " s ";
        } else if(nanos <= -999500L) {
            text = (nanos - 500000) / 1000000 + " ms";
        } else if(nanos <= 0L) {
            text = (nanos - 500) / 1000 + " \u00b5s";
        } else if(nanos < 999500L) {
            text = (nanos + 500) / 1000 + " \u00b5s";
        } else if(nanos < 999500000L) {
            text = (nanos + 500000) / 1000000 + " ms";
        } else {
            text = (nanos + 500000000) / 1000000000 + " s ";
        }

        return  String.format("%6s", text);
    }

    /**
     * Each line reads queue name, the message left-aligned to 22 characters, then the task name,
     * so events line up in columns.
     */
    private static void  writeLog( Task task, TaskQueue queue, String  message)  {
        Logger taskLog = TaskRunner.Companion.getLogger();

        String queueName = queue.getName();
        String paddedMessage = String.format("%-22s", message);
        taskLog.fine(queueName + " " + paddedMessage + ": " + task.getName());
    }
}
