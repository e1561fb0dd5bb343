/*
 * Splits a 20-byte block into a 2x4 table of time gains and a 4x4x3 table of power gains, and
 * marks the result invalid if any gain is zero.
 */
package mdt.neuro.nexus.data;

import java.util.List;

public class GainFactors {

	/**
	 * Eight time gain bytes (2 channels x 4 gains) plus twelve power bytes (4 channels x 3 bands)
	 * make 20.
	 */
	public static final int EXPECTED_SIZE = 20;
	
	private static final int NUM_TIME_CHANNELS = 2;
	
	private static final int NUM_POWER_CHANNELS = 4;
	
	private static final int NUM_GAINS = 4;
	
	private static final int NUM_POWER_BANDS = 3;
	
	private boolean valid;
	
	private short[][] timeGainFactors;
	
	private short[][][] powerGainFactors;

	static {
		DataStructureProvider.setProvider(new DataStructureProvider());
	}

	public short[][] getTimeGainFactors() {
		return timeGainFactors;
	}

	public short[][][] getPowerGainFactors() {
		return powerGainFactors;
	}
	
	public boolean isValid() {
		return this.valid;
	}
	
	/**
	 * For any other list size nothing is assigned, so isValid returns false and both getters
	 * return null.
	 */
	GainFactors(List<Byte> bytes) {

		if (bytes.size() == EXPECTED_SIZE) {

			this.valid = true;
			this.timeGainFactors = new short[NUM_TIME_CHANNELS][NUM_GAINS];
			this.powerGainFactors = new short[NUM_POWER_CHANNELS][NUM_GAINS][NUM_POWER_BANDS];
			
			int index = 0;
			
			for (int i = 0; i < this.timeGainFactors.length; i++)
				for (int j = 0; j < this.timeGainFactors[0].length; j++) {
					// Masking with 0xFF reads bytes unsigned, so 0xFF gives 255 rather than -1.
					this.timeGainFactors[i][j] = (short) (bytes.get(index++) & 0xFF);
					
					if (this.timeGainFactors[i][j] == 0)
						this.valid = false;
				}
			
			for (int i = 0; i < this.powerGainFactors.length; i++) {
				
				// One byte per channel and band, shared by all gain slots
				for (int j = 0; j < this.powerGainFactors[0][0].length; j++) {
					short powGain = (short) (bytes.get(index++) & 0xFF);
					
					for (int k = 0; k < this.powerGainFactors[0].length; k++) {
						this.powerGainFactors[i][k][j] = powGain;
						
						if (this.powerGainFactors[i][k][j] == 0)
							this.valid = false;
					}
				}
			}
		}
	}
	
}
