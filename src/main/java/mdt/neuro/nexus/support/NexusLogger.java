/*
 * Holds one shared java.util.logging logger with a console handler, lets callers add file output,
 * and closes its handlers on dispose, so dispose belongs after all logging.
 */
package mdt.neuro.nexus.support;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class NexusLogger {

    private static final Logger LOGGER = Logger.getLogger(NexusLogger.class.getName());

    static {
        try {
            ConsoleHandler cHandler = new ConsoleHandler();
            SimpleFormatter formatter = new SimpleFormatter();
            cHandler.setFormatter(formatter);
            LOGGER.addHandler(cHandler);
            // Level.ALL lets every record past the logger itself; each handler still filters by
            // its own level.
            LOGGER.setLevel(Level.ALL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static void logToFile(String outputFilePattern) {
        try {
            // Each call attaches another FileHandler, so repeated calls write the same records to
            // several files.
            FileHandler fHandler = new FileHandler(outputFilePattern);
            fHandler.setFormatter(new SimpleFormatter());
            LOGGER.addHandler(fHandler);
        } catch (SecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes all log handlers and releases resources associated with them.
     */
    public static void dispose() {
        for (Handler logHandler : LOGGER.getHandlers()) {
            // Closed handlers remain attached to the logger.
            logHandler.close();
        }
    }

}
