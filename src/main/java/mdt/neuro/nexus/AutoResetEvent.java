package mdt.neuro.nexus;

/**
 * An event that lets one waiter through each time it is set, and closes behind it.
 */
class AutoResetEvent
{
    private final Object monitor = new Object();
    private boolean open;
    private boolean closed = false;

    AutoResetEvent(boolean open)
    {
        this.open = open;
    }

    /**
     * Waits until the event is set, then resets it. After close() it returns at once.
     *
     * @throws InterruptedException when the waiting thread is interrupted
     */
    void waitOne() throws InterruptedException
    {
        synchronized (monitor)
        {
            // The loop guards against spurious wakeups, and against another waiter taking the open
            // state first.
            while (!open && !closed)
            {
                monitor.wait();
            }
            // Once closed, later waits still pass straight through whatever this flag holds.
            open = false;
        }
    }

    /**
     * Sets the event, waking one waiter.
     */
    void set()
    {
        synchronized (monitor)
        {
            open = true;
            // Only one waiter wakes, and the others wait for the next set.
            monitor.notify();
        }
    }

    /**
     * Leaves the event open for good and wakes every waiter.
     */
    void close()
    {
        synchronized (monitor)
        {
            closed = true;
            monitor.notifyAll();
        }
    }
}
