/*
 * Static helpers for byte arrays: boxing a primitive array into Byte objects, and rendering either
 * array form as space-separated hex text.
 */
package mdt.neuro.nexus;

public class Util {

    /**
     * Both null and zero-length input return null, so callers cannot tell them apart; for example,
     * {1, 2} becomes Byte[]{1, 2}.
     */
    public static Byte[] toObject(byte[] array) {

        if (array == null) {
            return null;
        }
        else if (array.length == 0) {
            return null;
        }

        Byte[] result = new Byte[array.length];

        for (int i = 0; i < array.length; i++) {
            result[i] = new Byte(array[i]);
        }

        return result;
    }


    public static String toHex(byte[] array) {
        if (array != null) {
            StringBuilder builder = new StringBuilder();

            for (byte element : array) {
                // Each byte becomes two uppercase hex digits plus a space, with negatives shown
                // unsigned: {0x0A, -1} gives "0A FF ", trailing space included.
                builder.append(String.format("%02X", element) + " ");
            }

            return builder.toString();
        }
        else {
            return null;
        }
    }


    public static String toHex(Byte[] array) {
        if (array != null) {
            StringBuilder builder = new StringBuilder();

            for (Byte element : array) {
                builder.append(String.format("%02X", element) + " ");
            }

            return builder.toString();
        }
        else {
            return null;
        }
    }
}
