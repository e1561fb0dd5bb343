package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.AmplitudeResolution;
import mdt.neuro.nexus.data.ClosedLoopStatus;

/**
 * This class is used to get closed loop status information from the Nexus device.
 */
public class GetClStatus extends ApplicationCommand
{
    /** Response size */
    final static public int RESPONSE_SIZE = 14;
    /** command timeout */
    final static public int TIMEOUT = 1000;
    
    private ClosedLoopStatus clStatus;
    /**
     * Stored at construction because the reply can't be converted into a ClosedLoopStatus without
     * it.
     */
    private AmplitudeResolution convertAmpRes;

    /**
     * Get the current closed loop status
     * @return the ClosedLoopStatus, or null if no valid response was received
     */
    public ClosedLoopStatus getClStatus() {
        return clStatus;
    }
    
    public GetClStatus(AmplitudeResolution ampRes) {
        super(CommandCodes.GET_CL_STATUS, TIMEOUT);
        this.convertAmpRes = ampRes;
    }

    @Override
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // Any reply that is not a success of exactly 14 bytes leaves clStatus null.
        if (responseCode == CommandResponseCodes.SUCCESS
                && responseData.size() == RESPONSE_SIZE) {
            
            // The provider is non-null here because DataStructureAccessor's own initialization
            // loads DataPacket, which registers it.
            clStatus = DataStructureAccessor.getProvider().newClosedLoopStatus(responseData, convertAmpRes);
        }
    }
    
}
