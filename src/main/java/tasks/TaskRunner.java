/*
 * Gives one shared java.util.logging Logger, named after the TaskRunner class, through the static
 * Companion instance, so every caller gets the same logger.
 */
package tasks;

import java.util.logging.Logger;

/**
 * Holds the log that task lines are written to.
 */
public final class TaskRunner {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final Logger logger = Logger.getLogger(TaskRunner.class.getName());

        public Logger getLogger() {
            return logger;
        }
    }
}
