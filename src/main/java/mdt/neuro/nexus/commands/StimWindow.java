/*
 * Command sent with the pulse stim code, carrying program, step count and no-op count; the reply
 * gives the new amplitude and its resolution.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.AmplitudeResolution;

public class StimWindow extends ApplicationCommand {
    public final static int responseSize = 2; // New amplitude and amplitude resolution in response data
    public final static int timeout = 700;   // Cmd Code 0x0F, min timeout unit ms
    private double newAmplitude;
    private AmplitudeResolution ampRes;

    public double getNewAmplitude() {
        return newAmplitude;
    }
    public AmplitudeResolution getAmplitudeResolution() {
        return ampRes;
    }

    public StimWindow(byte progNumber, byte numSteps, byte numNop) {
        // Each no-op adds 10 ms to the 700 ms base, so 5 no-ops give a 750 ms timeout.
        super(CommandCodes.PULSE_STIM, timeout + 10 * numNop);
        commandBytes.add(progNumber);
        commandBytes.add(numSteps);
        commandBytes.add(numNop);
    }

    public void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // A reply saying not all commands ran is accepted as well; other codes or lengths keep the
        // prior values.
        if ((responseCode == CommandResponseCodes.SUCCESS || responseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED) && responseData.size() == responseSize) {
            int index = 0;
            // Masking with 0xff reads the amplitude as unsigned, so 0xFF gives 255.
            short amp = (short) (responseData.get(index++) & 0xff);
            byte res = responseData.get(index++);
            // The second byte is used as an ordinal into the AmplitudeResolution values; a value
            // outside that range throws ArrayIndexOutOfBoundsException.
            ampRes = AmplitudeResolution.values()[res];
            newAmplitude = amp;
        }
    }
}
