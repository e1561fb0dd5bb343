/*
 * Command that sends the start sensing code with no payload and a 500 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class StartSensing extends ApplicationCommand {
    public final static int TIMEOUT = 500;   // Cmd Code 3, unit ms

    StartSensing() {
        super(CommandCodes.START_SENSING, TIMEOUT);
    }
}
