/*
 * Command whose one payload byte is 1 when channel1 is true and 3 otherwise.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class StartRealTime extends ApplicationCommand {
    public final static int TIMEOUT = 800;   // Cmd Code 5, unit ms

    StartRealTime(boolean channel1) {
        super(CommandCodes.START_REALTIME, TIMEOUT);
        commandBytes.add((byte) (channel1 ? 1 : 3));
    }
}
