/*
 * The name is fixed at construction; nothing checks it, so a null or duplicate name is kept as
 * given.
 */
package tasks;

/**
 * A named queue that tasks belong to.
 */
public final class TaskQueue {
    private final String name;

    public TaskQueue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
