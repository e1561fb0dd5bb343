import mdt.neuro.nexus.NexusInstrument;
import mdt.neuro.nexus.SerialConnection;
import mdt.neuro.nexus.data.DataPacket;
import mdt.neuro.nexus.data.TherapyParameter;

/**
 * Connects to the instrument on the serial port given as the first argument, reads its status and
 * device information, turns therapy on, steps the amplitude up, reads a few packets in a data
 * session and disposes of the instrument.
 */
public class Example {

    public static void main(String[] args) throws InterruptedException {
        NexusInstrument instrument = new NexusInstrument();
        // The first argument names the serial port; with no argument args[0] throws before
        // anything is opened. Any result other than 0 is a failed connect.
        int result = instrument.connect(new SerialConnection(args[0]));
        if (result != 0) {
            System.out.println("connect failed: " + result);
            // The instrument is disposed of on a failed connect as well, before returning.
            instrument.dispose();
            return;
        }
        System.out.println(instrument.getNexusStatus());
        System.out.println(instrument.getInsInfo((byte) 0));
        instrument.therapyOn();
        System.out.println("therapy on: " + instrument.getLastInsResponseString());
        System.out.println("amplitude now " + instrument.incStimParameter(TherapyParameter.AMPLITUDE, (byte) 0));
        instrument.startDataSession();
        for (int i = 0; i < 3; i++) {
            DataPacket packet = instrument.getDataPacket();
            System.out.println("patterns " + packet.getPatternNum()[0] + ", " + packet.getPatternNum()[1]
                    + ", missed " + packet.getNumMissedPatterns());
        }
        instrument.stopDataSession();
        instrument.dispose();
    }
}
