/*
 * Command with no payload that fetches one real-time data packet and hands the reply bytes to the
 * data provider.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.DataPacket;

public class GetRealtimeData extends ApplicationCommand {
    public final static int TIMEOUT = 500;   // Cmd Code 12, unit ms
    private DataPacket packet;

    public DataPacket getPacket() {
        return packet;
    }

    GetRealtimeData() {
        super(CommandCodes.GET_REALTIME_DATA, TIMEOUT);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // Unlike the other reads, there is no length check, so every success reply is passed on
        // whatever its size.
        if (responseCode == CommandResponseCodes.SUCCESS) {
            packet = DataStructureAccessor.getProvider().newDataPacket(responseData);
        }
    }
}
