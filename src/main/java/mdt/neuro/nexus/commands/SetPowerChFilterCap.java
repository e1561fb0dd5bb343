/*
 * Command that sends one bitmask byte of filter caps, with 0x01 for the first flag and 0x04 for
 * the second; GetPowerChFilterCap reads the same bits.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SetPowerChFilterCap extends ApplicationCommand {
    public final static int TIMEOUT = 300;   // Cmd Code 19, default 300 ms

    public SetPowerChFilterCap(boolean ch1FilterCap, boolean ch3FilterCap) {
        super(CommandCodes.SET_PWR_CH_FILTER_CAP, TIMEOUT);
        byte enable = 0;
        enable += ch1FilterCap ? 0x01 : 0;
        enable += ch3FilterCap ? 0x04 : 0;
        commandBytes.add(enable);
    }
}
