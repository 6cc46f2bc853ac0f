/*
 * Holds one Executor given by its creator. Nothing here creates, replaces or shuts it down.
 */
package app.concurrent;

import java.util.concurrent.Executor;

/**
 * The executor that crash-report work such as disk writes runs on.
 */
public class ExecutorProvider {
    public final Executor backgroundExecutor;

    public ExecutorProvider(Executor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }
}
