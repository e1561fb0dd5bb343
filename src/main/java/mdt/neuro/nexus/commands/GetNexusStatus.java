/*
 * Command with no payload that reads the status: after the inherited consumeBytes has run, a
 * success reply of exactly 7 data bytes is passed to the data provider to build a NexusStatus.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.NexusStatus;

public class GetNexusStatus extends ApplicationCommand {
    private final static int RESPONSE_SIZE = 7;
    public final static int TIMEOUT = 250;      // Cmd Code 8, in ms
    private NexusStatus status;

    public NexusStatus getStatus() {
        return status;
    }

    GetNexusStatus() {
        super(CommandCodes.GET_STATUS, TIMEOUT);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // Any other code or length keeps the previous status, so getStatus returns null until a
        // valid reply arrives.
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            status = DataStructureAccessor.getProvider().newNexusStatus(responseData);
        }
    }
}
