package mdt.neuro.nexus;

import java.util.List;

/**
 * 16-bit CRC of a frame part (CCITT polynomial 0x1021, initial value 0xFFFF), sent most
 * significant byte first.
 */
class Crc
{
    /**
     * The computed CRC in its low 16 bits
     */
    private final int value;

    /**
     * Computes the CRC of the given bytes.
     *
     * @param bytes the bytes covered by the CRC
     */
    Crc(final List<Byte> bytes)
    {
        int crc = 0xFFFF;
        for (Byte b : bytes)
        {
            // Masking with 0xFF stops a negative byte from sign-extending into the high bits.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++)
            {
                // Bits pushed above bit 15 never reach the tested bit 15, and the final mask drops
                // them.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // An empty list leaves the initial value, 0xFFFF.
        this.value = crc & 0xFFFF;
    }

    /**
     * Returns the most significant byte of the CRC.
     *
     * @return the byte sent first
     */
    byte getMsb()
    {
        return (byte) (value >> 8);
    }

    /**
     * Returns the least significant byte of the CRC.
     *
     * @return the byte sent second
     */
    byte getLsb()
    {
        return (byte) value;
    }
}
