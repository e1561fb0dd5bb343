/*
 * Checks that the shared ThreadManager singleton accepts a new operation once the running one is
 * aborted, and refuses a second one while the first runs. Blocking sleeps until it is interrupted,
 * so it stays running for the whole test. Because the manager is shared, the abort after each test
 * leaves it idle for the next.
 */
package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Observable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThreadManagerTest {

    /** An operation that runs until it is interrupted, and then ends without notifying. */
    static class Blocking extends Observable implements Runnable {
        @Override
        public void run() {
            try {
                // The 60 s sleep outlasts any test, so only an abort ends the operation early.
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                // aborted
            }
        }
    }

    @AfterEach
    void abort() {
        ThreadManager.getInstance().abortOperation();
    }

    @Test
    void operationsRunAgainAfterAnAbort() throws Exception {
        ThreadManager manager = ThreadManager.getInstance();
        assertTrue(manager.doOperation(new Blocking()));
        manager.abortOperation();
        assertTrue(manager.doOperation(new Blocking()));
    }

    @Test
    void aRefusedOperationLeavesTheRunningOneExecuting() {
        ThreadManager manager = ThreadManager.getInstance();
        assertTrue(manager.doOperation(new Blocking()));
        // The second operation is refused with false, and the first keeps executing.
        assertFalse(manager.doOperation(new Blocking()));
        assertTrue(manager.isExecuting());
    }
}
