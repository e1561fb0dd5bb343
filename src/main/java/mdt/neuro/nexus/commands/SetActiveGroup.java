/*
 * Command that sends the set active group code with the group number as its only payload byte.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SetActiveGroup extends ApplicationCommand {
    public final static int TIMEOUT = 300;   // Cmd Code 438, unit ms

    SetActiveGroup(byte groupNumber) {
        super(CommandCodes.SET_ACTIVE_GROUP, TIMEOUT);
        commandBytes.add(groupNumber);
    }
}
