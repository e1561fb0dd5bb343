package mdt.neuro.nexus;

/**
 * Interface for components that contain disposable resources
 */
public interface IDisposable 
{
    /**
     * Releases the resources held by the implementation.
     */
    void dispose();
}
