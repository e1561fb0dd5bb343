/*
 * Runs the stub program behind a pseudo-terminal that socat links at a path in a new temporary
 * directory. The constructor blocks until the program writes a line containing "ready" to standard
 * error. connect gives tests an instrument that is already connected there, and close ends socat
 * and deletes the directory.
 */
package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts the stand-in device of stubs/ behind a new pseudo-terminal with socat, and waits until it
 * answers.
 */
final class StubDevice implements AutoCloseable {

    final String port;
    private final Process socat;

    StubDevice() throws IOException {
        // A new temporary directory for each stub gives every instance its own link path.
        port = Files.createTempDirectory("nexus").resolve("port").toString();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
                "EXEC:java stubs/InstrumentStub.java").start();
        BufferedReader err = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
        String line;
        // Stops at the first stderr line that contains "ready"; end of stream means the process
        // exited before it was ready.
        do {
            line = err.readLine();
            if (line == null) {
                throw new IOException("the stub did not start");
            }
        } while (!line.contains("ready"));
    }

    /** A new instrument, connected to the stub. */
    NexusInstrument connect() {
        NexusInstrument instrument = new NexusInstrument();
        assertEquals(0, instrument.connect(new SerialConnection(port)));
        return instrument;
    }

    @Override
    public void close() throws InterruptedException {
        socat.destroy();
        // Waits for socat to exit before the directory is deleted.
        socat.waitFor();
        new File(port).getParentFile().delete();
    }
}
