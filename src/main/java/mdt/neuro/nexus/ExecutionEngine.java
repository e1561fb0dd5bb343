package mdt.neuro.nexus;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

import mdt.neuro.nexus.support.NexusLogger;

/**
 * Class to process message sending/receiving
 */
class ExecutionEngine extends Observable implements Runnable, Observer 
{   
    /**
     * Object for execution management
     */
    private final Object sendLock = new Object();

    /**
     * Reply received?
     */
    private boolean replyReceived = false;

    /**
     * A reply is pending?
     */
    private boolean replyPending = false;

    /**
     * current command
     */
    private Command currentCommand;

    /**
     * Engine running?
     */
    private volatile boolean running = false;

    /**
     * Command queue
     */
    private final List<Command> commands = Collections.synchronizedList(new LinkedList<>());

    /**
     * Event with auto reset, signalled when a command is queued
     */
    AutoResetEvent pulseCommands = new AutoResetEvent(false);

    /**
     * Connection object
     */
    private ObservableConnection conn;

    /**
     * Frame number
     */
    private short frameId = (short)(Math.random() * 256.0);

    /**
     * Assignes a connection object.
     *
     * @param connection connection to assign
     * @return true is assignment was successfull.
     */
    boolean setConnection(final ObservableConnection connection) 
    {
        // The connection can only be swapped while the loop is stopped. The old observer is
        // detached so replies from it no longer reach this engine.
        if (!running)
        {
            if (conn != null)
            {
                conn.deleteObserver(this);
            }

            conn = connection;
            connection.addObserver(this);
            return true;
        }

        return false;
    }

    /**
     * Run method - run the engine loop
     */
    @Override
    public void run() 
    {
        this.running = true;

        // Idle processing loop
        this.getNextCommand();        
        // The loop ends when running is cleared or the wait on sendLock is interrupted.
        while (this.running)
        {
            synchronized (this.sendLock) 
            {
                try
                {
                    if (this.currentCommand != null) 
                    {
                        int index = 0;
                        byte[] toSend = new byte[this.currentCommand.getBytes().size()];
                        for (Byte b : this.currentCommand.getBytes()) 
                        {
                            toSend[index] = b;
                            index++;
                        }                        

                        // Set before writing so a reply that update delivers during the write is
                        // accepted.
                        this.replyPending = true;
                        this.replyReceived = false;

                        conn.writeBytes(toSend, toSend.length);
                        // Waits twice the payload timeout. update's notify ends the wait early,
                        // and the wait releases sendLock so update can get it.
                        sendLock.wait(this.currentCommand.getPayload().getTimeout() * 2);

                        // process reply
                        processResponse();
                    }

                    getNextCommand();
                }
                catch (InterruptedException e)
                {
                    cleanUp();
                    break;
                }
            }
        }
    }

    /**
     * Handle the processing of the Nexus host response
     */
    private void processResponse() 
    {
        this.replyPending = false;

        // If no reply came, observers get a null argument, which signals a timeout.
        if (this.replyReceived) 
        {
            this.setChanged();
            // A non-success header code goes to observers first. The payload CRC only matters on
            // success.
            if (currentCommand.getHeader().getResponseCode() != ResponseCodes.SUCCESS)
            {
                this.notifyObservers(currentCommand.getHeader().getResponseCode());
            }
            else
            {
                if (currentCommand.getPayload().isCrcValid())
                {
                    this.notifyObservers(currentCommand);
                }
                else
                {
                    this.notifyObservers(ResponseCodes.PAYLOAD_CRC_ERROR);
                }
            }
        }
        else
        {
            // notify response timeout
            this.setChanged();
            this.notifyObservers();
        }
    }

    /**
     * Sends an application request
     *
     * @param command to send to the host
     */
    synchronized void executeCommand(final ApplicationCommand command) 
    {
        // Each header takes the next frameId, so commands queued together carry distinct ids.
        // frameId starts at a random value from 0 to 255 and wraps as a short.
        Command message = new Command(
            new DataFrameHeader(DataFrameHeader.DataFrameSource.HOST, ResponseCodes.SUCCESS,  
                ++frameId, (short)command.getRequestBytes().size()), command);

        execute(message);
    }

    /**
     * Adds a message to execute.
     *
     * @param message to send to host
     */
    void execute(final Command message) 
    {
        this.commands.add(message);
        this.pulseCommands.set();
    }

    /**
     * Clean up operation
     */
    private void cleanUp() 
    {
        this.running = false;
        this.replyPending = false;
        this.replyReceived = false;
        this.deleteObservers();
    }

    /**
     * Get next command
     */
    private void getNextCommand() 
    {
        // Waits until execute or dispose signals the event. The loop then returns to run, which
        // calls this again.
        if (this.commands.size() == 0 || !this.running)
        {
            this.currentCommand = null;
            try
            {
                // wait for next command
                this.pulseCommands.waitOne();
            }
            catch (InterruptedException e)
            {
                NexusLogger.getLogger().log(Level.WARNING, "InterruptedException", e.fillInStackTrace());
                cleanUp();
            }
        }
        else
        {
            this.currentCommand = commands.remove(0);
        }
    }

    boolean isRunning()
    {      
        return this.running;
    }

    void setRunning(boolean running)
    {
        this.running = running;
    }

    void dispose() 
    {
        this.cleanUp();

        // wake the engine loop
        this.pulseCommands.set();
        // close leaves the event open for good, so later waitOne calls return at once and the loop
        // can exit.
        this.pulseCommands.close();
    }

    @Override
    public void update(Observable sender, Object eventData) 
    {
        boolean error = false;

        // Events that come while no reply is awaited, or from anything but a connection, are
        // dropped.
        if (!this.replyPending || !(sender instanceof ObservableConnection)) 
        {
        }
        else
        {
            if (eventData instanceof Command)
            {
                currentCommand.setHeader(((Command) eventData).getHeader());

                DataFramePayload resp = ((Command) eventData).getPayload();
                if (resp != null) 
                {
                    ApplicationCommand cmd = new ApplicationCommand();
                    cmd.consumeBytes(resp.getResponseBytes());
                    if (cmd.isCrcValid())
                    {
                        // The response code must have the top bit 0x8000 set. A response without
                        // it does not release the sender.
                        if ((cmd.getCommandCode() & 0x8000) == 0x8000)
                        {
                            currentCommand.getPayload().consumeBytes(resp.getResponseBytes());
                        }
                        else
                        {
                            error = true;
                        }
                    }
                    else
                    {
                        // A bad CRC still releases the sender. processResponse then reports the
                        // header error code.
                        currentCommand.getHeader().setResponseCode(ResponseCodes.PAYLOAD_CRC_ERROR);
                    }
                }
            }
            else
            {
               error = true; 
            }

            // release the waiting sender only if we have received a valid response
            if (!error) 
            {
                this.replyReceived = true;
                // pulse the execution lock
                synchronized (this.sendLock)
                {
                    this.sendLock.notify();
                }
            }            
        }
    }
}
