package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.SenseStatus;

public class GetSenseStatus extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 8;  // 8x Unsigned 8 data type
    public final static int TIMEOUT = 500;   // Cmd Code 7, unit ms

    private SenseStatus senseStatus; // Class SenseStatus represents sense status information from RESPONSE_DATA Message_Buffer[ ] array

    public SenseStatus getSenseStatus() {
        return senseStatus;
    }

    GetSenseStatus() {
        super(CommandCodes.GET_SENSE_STATUS, TIMEOUT);
    }

    /**
     * senseStatus is only set for response code 0 with exactly 8 data bytes; otherwise the getter
     * returns the previous value or null.
     */
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            senseStatus = DataStructureAccessor.getProvider().newSenseStatus(responseData);
        }
    }
}
