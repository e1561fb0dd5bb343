package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

/**
 * This class is used by this client to decrease amplitude in a program.
 */
public class DecAmplitude extends ApplicationCommand
{
    /** The expected response size */
    public static final int RESPONSE_SIZE = 2;
    /** Timeout for this command */
    public static final int TIMEOUT       = 300;
    
    private double newAmplitude;
    private byte numExecuted;

    /**
     * Get the new amplitude set by this command
     * @return amplitude as reported by the device
     */
    public double getNewAmplitude() {
        return newAmplitude;
    }

    /**
     * Get the number of ramps that were processed
     * @return num executed
     */
    public byte getNumExecuted() {
        return numExecuted;
    }
    
    DecAmplitude(byte progNumber, byte numSteps, byte numRepeats)
    {
        // Each repeat adds 70 ms; for example, 3 repeats give 300 + 210 = 510 ms.
        super(CommandCodes.DEC_AMP, TIMEOUT + 70*numRepeats);
        commandBytes.add(progNumber);
        commandBytes.add(numSteps);
        commandBytes.add(numRepeats);
    }

    @Override
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // The reply is also parsed on NOT_ALL_CMDS_EXECUTED, since part of the sequence ran. On
        // any other reply the previous values stay, which are zero when nothing has been parsed
        // yet.
        if ((responseCode == CommandResponseCodes.SUCCESS
            || responseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED)
            && responseData.size() == RESPONSE_SIZE)
        {
            int index = 0;
            // The mask reads the byte as unsigned, so 0xC8 gives 200, not -56. No unit conversion
            // is applied.
            short amp = (short) (0x00ff & responseData.get(index++));
            byte num = responseData.get(index++);
            this.numExecuted = num;
            this.newAmplitude = amp;
        }
    }
    
}
