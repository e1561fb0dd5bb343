package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

/**
 * This command class is used by this client to decrease pulse width in a program.
 */
public class DecPulseWidth extends ApplicationCommand
{
    /** The expected response size */
    public static final int RESPONSE_SIZE = 1;
    /** Timeout for this command */
    public static final int TIMEOUT       = 300;
    /**
     * One device step equals 10 µs.
     */
    private static final int RESOLUTION   = 10;
    
    private short newPulseWidth;

    /**
     * Get the new pulse width in us as set by this command. 
     * @return pulse width in us
     */
    public short getNewPulseWidth() {
        return newPulseWidth;
    }
    
    DecPulseWidth(byte progNumber)
    {
        super(CommandCodes.DEC_PULSEWIDTH, TIMEOUT);
        this.commandBytes.add(progNumber);
    }

    @Override
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // Any other reply leaves the previous value, which is zero when nothing has been parsed
        // yet.
        if (responseCode == CommandResponseCodes.SUCCESS
                && responseData.size() == RESPONSE_SIZE) {
            // The byte is masked as unsigned and scaled: 0x96 (150) gives 1500 µs. The maximum of
            // 255 gives 2550, which fits in a short.
            this.newPulseWidth = (short)(RESOLUTION*(0x00ff & responseData.get(0)));
        }
    }
    
    
}
