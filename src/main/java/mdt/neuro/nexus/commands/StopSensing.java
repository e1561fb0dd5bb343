/*
 * Command that sends the stop sensing code with no payload and a 250 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class StopSensing extends ApplicationCommand {
    public final static int TIMEOUT = 250;   // Cmd Code 4, unit ms

    StopSensing() {
        super(CommandCodes.STOP_SENSING, TIMEOUT);
    }
}
