/*
 * Command that sends the stop real-time code with no payload and a 250 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class StopRealTime extends ApplicationCommand {
    public final static int TIMEOUT = 250;   // Cmd Code 6, unit ms

    StopRealTime() {
        super(CommandCodes.STOP_REALTIME, TIMEOUT);
    }
}
