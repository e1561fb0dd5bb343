/*
 * Command with no payload that reads which filter caps are enabled, decoding the single reply byte
 * into a fresh four-entry flag array.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class GetPowerChFilterCap extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 1; // Bitmask of enabled filter caps
    public final static int TIMEOUT = 300;  // Cmd Code 20, default 300 ms

    private boolean[] chFilterCapEnabled;

    public boolean[] getChFilterCapEnabled() {
        return chFilterCapEnabled;
    }

    public GetPowerChFilterCap() {
        super(CommandCodes.GET_PWR_CH_FILTER_CAP, TIMEOUT);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            int index = 0;
            // Only bits for entries 0 and 2 are read, so entries 1 and 3 are always reported as
            // enabled.
            chFilterCapEnabled = new boolean[4];
            chFilterCapEnabled[1] = true;
            chFilterCapEnabled[3] = true;

            byte enable = responseData.get(index++);
            // Bit 0x01 sets entry 0 and bit 0x04 sets entry 2, the same bits SetPowerChFilterCap
            // writes; for example 0x04 yields {false, true, true, true}.
            chFilterCapEnabled[0] = (enable & 0x01) == 0x01;
            chFilterCapEnabled[2] = (enable & 0x04) == 0x04;
        }
    }
}
