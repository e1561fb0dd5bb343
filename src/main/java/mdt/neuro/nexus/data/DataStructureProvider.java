/*
 * Wraps each package-private data constructor in an override, so every call builds a new object
 * from the reply bytes it is given. The closed-loop case also passes the amplitude resolution
 * through. DataPacket's static initializer installs an instance through
 * DataStructureAccessor.setProvider.
 */
package mdt.neuro.nexus.data;

import java.util.List;

import mdt.neuro.nexus.commands.DataStructureAccessor;

/**
 * Concrete factory behind DataStructureAccessor. The data constructors are package-private, so the
 * commands reach them only through these overrides.
 */
final class DataStructureProvider extends DataStructureAccessor {

	@Override
	protected InsInfo newInsInfo(List<Byte> data) {
		return new InsInfo(data);
	}

	@Override
	protected NexusStatus newNexusStatus(List<Byte> data) {
		return new NexusStatus(data);
	}

	@Override
	protected DataPacket newDataPacket(List<Byte> data) {
		return new DataPacket(data);
	}

	@Override
	protected SenseChannelConfiguration newSenseChannelConfiguration(List<Byte> data) {
		return new SenseChannelConfiguration(data);
	}

	@Override
	protected GainFactors newGainFactors(List<Byte> data) {
		return new GainFactors(data);
	}

	/**
	 * ampRes picks the step size that scales the three amplitude bytes of the status.
	 */
	@Override
	protected ClosedLoopStatus newClosedLoopStatus(List<Byte> data, AmplitudeResolution ampRes) {
		return new ClosedLoopStatus(data, ampRes);
	}

	@Override
	protected SenseStatus newSenseStatus(List<Byte> data) {
		return new SenseStatus(data);
	}
}
