/*
 * Wraps a Kotlin no-argument function as a Task: execute runs the function once and always returns
 * -1.
 */
package tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SourcedTask extends Task {
    final Function0<Unit> source;

    public SourcedTask(String name, boolean sticky, Function0<Unit> source) {
        super(name, sticky);
        this.source = source;
    }

    @Override
    public long execute() {
        this.source.invoke();
        return -1L;
    }
}
