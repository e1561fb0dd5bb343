/*
 * Holds one shared DataPacketAccessor through which package code sets a DataPacket's packet number
 * and missed-pattern count. The static block initializes DataPacket before getProvider can run,
 * and only the first non-null setProvider call is kept.
 */
package mdt.neuro.nexus;

import mdt.neuro.nexus.data.DataPacket;

public abstract class DataPacketAccessor
{
    private static volatile DataPacketAccessor DEF;

    static 
    {
        // Force initialization of DataPacket class, which will cause its provider
        // to be registered.
        loadClass(DataPacket.class.getName());
    }

    static DataPacketAccessor getProvider() 
    {
        return DEF;
    }    
    
    public static void setProvider(DataPacketAccessor provider)
    {
        // Later calls leave the stored provider unchanged, while passing null leaves the slot open
        // for a later call.
        if (DEF == null)
        {
            DEF = provider;
        }
    }
   
    private static Class<?> loadClass(String name) 
    {
        try 
        {
            return Class.forName(name, true, CommandAccessor.class.getClassLoader());
        }
        catch (Exception ex)
        {
            // Checked failures, such as a missing class, are rethrown unchecked, so this class's
            // static initialization fails.
            throw new RuntimeException(ex);
        }
    }    
    
    protected abstract void setPacketNum(DataPacket packet, int extended, long packetNum);

    protected abstract void setNumMissedPatterns(DataPacket packet, short totalNumPatterns);
}
