package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

/**
 * This class is used by this client application to immediately stop or start 
 * an ongoing ramp, as well as stopping any ongoing set transition.
 */
public class CycleStim extends ApplicationCommand
{
    /** Timeout for this command */
    public static final int TIMEOUT = 500;
    
    static {
        // Initializing this class installs the CommandProvider that CommandAccessor uses to build
        // every command.
        CommandProvider.setProvider(new CommandProvider());
    }
    
    CycleStim()
    {
        super(CommandCodes.CYCLE_STIM, TIMEOUT);
    }
    
}
