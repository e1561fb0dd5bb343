/*
 * Command that sends two payload bytes: the maintenance session timeout first, then the host
 * session timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SetNexusConfiguration extends ApplicationCommand {
    public final static int TIMEOUT = 250;   // Cmd Code 2, unit ms

    SetNexusConfiguration(byte maintSessTimeoutSec, byte hostSessTimeoutMin) {
        super(CommandCodes.SET_NEXUS_CONFIGURATION, TIMEOUT);
        commandBytes.add(maintSessTimeoutSec);
        commandBytes.add(hostSessTimeoutMin);
    }
}
