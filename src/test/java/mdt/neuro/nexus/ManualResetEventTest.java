/*
 * Checks that a ManualResetEvent releases every thread blocked in waitOne, once when it is set and
 * once when it is closed. The waiter helper starts each thread and waits until it has blocked, so
 * set or close always comes after the wait began.
 */
package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ManualResetEventTest {

    /** Starts a thread that waits on the event without a time limit, and returns once it waits. */
    private static Thread waiter(ManualResetEvent event) throws InterruptedException {
        Thread thread = new Thread(() -> {
            try {
                event.waitOne();
            } catch (InterruptedException e) {
                // the test ends
            }
        });
        // A daemon thread left blocked after a failed assertion does not keep the JVM from
        // exiting.
        thread.setDaemon(true);
        thread.start();
        // Polls until the thread is parked in waitOne; if set or close ran before the wait began,
        // the test would pass without checking that blocked threads are released.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        return thread;
    }

    @Test
    void setAndCloseReleaseEveryWaiter() throws Exception {
        ManualResetEvent event = new ManualResetEvent(false);
        Thread first = waiter(event);
        Thread second = waiter(event);
        event.set();
        // The bounded joins make a waiter that is never released fail the assertion instead of
        // hanging the test.
        first.join(1000);
        second.join(1000);
        assertFalse(first.isAlive() || second.isAlive());

        event = new ManualResetEvent(false);
        Thread closing = waiter(event);
        event.close();
        closing.join(1000);
        assertFalse(closing.isAlive());
    }
}
