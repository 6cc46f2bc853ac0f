/*
 * A named unit of work that a TaskQueue runs through execute. It carries a sticky flag, the queue
 * it belongs to and a timestamp that starts at -1 until setTimestamp changes it.
 */
package tasks;

public abstract class Task {

    private final String name;
   private final boolean sticky;
    private TaskQueue queue;
    private long timestamp;

    public Task(String name, boolean sticky) {
        this.name = name;
        this.sticky = sticky;

        this.timestamp = -1L;
    }

    public abstract long execute() ;

    public final boolean isSticky() {
        return this.sticky;
    }

    public final  String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final TaskQueue getQueue() {
        return this.queue;
    }

    /**
     * A task binds to at most one queue. Setting the same queue again does nothing, while any
     * other value, null included, throws once a queue is set.
     */
    public final void setQueue(TaskQueue queue) {
        if(  this.queue == queue) {
            return;
        } else {
            if(this.queue != null) {
                throw new IllegalStateException("task is in multiple queues");
            }
            this.queue = queue;
        }
    }

    public final void setTimestamp(long   timestamp ) {
         this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
