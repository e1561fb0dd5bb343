package mdt.neuro.nexus;

class ManualResetEvent 
{
    private final Object monitor = new Object();
    private volatile boolean open = false;
    
    ManualResetEvent(boolean open) 
    {
        this.open = open;
    }
    
    void waitOne() throws InterruptedException 
    {
        synchronized (monitor) 
        {
            // The loop guards against spurious wakeups.
            while (open == false) 
            {
                monitor.wait();
            }
        }
    }
    
    boolean waitOne(long milliSec) throws InterruptedException 
    {
        synchronized (monitor) 
        {
            if (open) 
            {
                return true;
            }
            // A single timed wait with no loop. A spurious wakeup can return false before the time
            // is up.
            monitor.wait(milliSec);
            return open;
        }
    }
    
    void set() 
    {
        synchronized (monitor) 
        {
            open = true;
            // Every waiter wakes. open stays true until reset, so waiters that come later pass
            // through.
            monitor.notifyAll();
        }
    }
    
    void reset() 
    {
        synchronized (monitor) 
        {
            open = false;
        }
    }
    
    void close()
    {
        // Opens the event and wakes the threads already waiting.
        synchronized (monitor) 
        {
            open = true;
            monitor.notifyAll();
        }
    }
}
