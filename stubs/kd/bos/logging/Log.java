/*
 * Stand-in for the kd.bos platform logger: hands each call on to slf4j, where {} placeholders are
 * filled in order and a trailing exception is logged with its stack trace.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... arguments) {
        logger.info(format, arguments);
    }

    public void warn(String format, Object... arguments) {
        logger.warn(format, arguments);
    }
}
