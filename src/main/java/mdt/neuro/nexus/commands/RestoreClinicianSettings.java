/*
 * Command that sends the restore clinician settings code with the group number as its only payload
 * byte.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class RestoreClinicianSettings extends ApplicationCommand {
    public final static int TIMEOUT = 400;   // Cmd Code 454, default time out 400 ms

    RestoreClinicianSettings(byte groupNumber) {
        super(CommandCodes.RESTORE_CLINICIAN_SETTINGS, TIMEOUT);
        commandBytes.add(groupNumber);
    }
}
