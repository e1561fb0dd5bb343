package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.CommandAccessor;
import mdt.neuro.nexus.data.AmplitudeResolution;
import mdt.neuro.nexus.data.ClosedLoopStatus;
import mdt.neuro.nexus.data.DataPacket;
import mdt.neuro.nexus.data.GainFactors;
import mdt.neuro.nexus.data.InsInfo;
import mdt.neuro.nexus.data.NexusStatus;
import mdt.neuro.nexus.data.SenseChannelConfiguration;
import mdt.neuro.nexus.data.SenseStatus;

/**
 * Defines access to data inside the data packages that are read from the
 * Nexus. The provider is installed when the DataPacket class is loaded,
 * which this class forces during its own initialization.
 */
public abstract class DataStructureAccessor
{

    /**
     * volatile so a provider set on one thread is visible to readers on other threads.
     */
    private static volatile DataStructureAccessor DEF;

    static {
        // loading and initializing DataPacket triggers the
        // initialization that sets up the provider
        loadClass(DataPacket.class.getName());
    }

    /**
     * Returns null until DataPacket's initializer has called setProvider. This class's static
     * block forces that initializer to run first.
     */
    static DataStructureAccessor getProvider() {
        return DEF;
    }

    /**
     * Sets the data structure accessor provider. It does nothing if the
     * provider is already set.
     * @param p the singleton provider instance
     */
    public static void setProvider(DataStructureAccessor p) {
        // Later calls are ignored, so the first provider registered stays.
        if (DEF == null) {
            DEF = p;
        }
    }

    /**
     * Passing true runs DataPacket's static initializer, not just its loading, through
     * CommandAccessor's class loader.
     */
    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name,
                true, CommandAccessor.class.getClassLoader());
        } catch (Exception ex) {
            // A failure here happens inside static initialization, so it surfaces as an
            // ExceptionInInitializerError for this class.
            throw new RuntimeException(ex);
        }
    }
    
    protected abstract InsInfo newInsInfo(List<Byte> data);
    protected abstract NexusStatus newNexusStatus(List<Byte> data);
    protected abstract DataPacket newDataPacket(List<Byte> data);
    protected abstract SenseChannelConfiguration newSenseChannelConfiguration(List<Byte> data);
    protected abstract GainFactors newGainFactors(List<Byte> data);
    protected abstract ClosedLoopStatus newClosedLoopStatus(List<Byte> data, AmplitudeResolution ampRes);
    protected abstract SenseStatus newSenseStatus(List<Byte> data);
}
