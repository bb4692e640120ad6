package jp.co.solnevan.mtl.camerancollage;

/**
 * Counts photo loads still running and the load failures of a batch or of a collage restore.
 */
public class LoadCounter {
    public int loadingCount;

    public int errorCount;

    public int outOfMemoryCount;

    public void reset() {
        loadingCount = 0;
        errorCount = 0;
        outOfMemoryCount = 0;
    }
}
