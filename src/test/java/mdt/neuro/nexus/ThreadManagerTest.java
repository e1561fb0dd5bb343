package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Observable;

import org.junit.jupiter.api.Test;

class ThreadManagerTest {

    /** An operation that runs until it is interrupted, and then ends without notifying. */
    static class Blocking extends Observable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                // aborted
            }
        }
    }

    @Test
    void operationsRunAgainAfterAnAbort() throws Exception {
        ThreadManager manager = ThreadManager.getInstance();
        assertTrue(manager.doOperation(new Blocking()));
        manager.abortOperation();
        assertTrue(manager.doOperation(new Blocking()));
        manager.abortOperation();
    }
}
