package norterex;

import java.util.concurrent.TimeUnit;

/**
 * Measures the time a status scan takes: from its creation on, and for the walk of the working tree.
 */
public final class ScanTimer {
    private long started = -1L;
    private long scanStarted = -1L;
    private long scanTime;

    public void start() {
        started = System.nanoTime();
    }

    public void startScan() {
        scanStarted = System.nanoTime();
    }

    public void stopScan() {
        if (scanStarted >= 0) {
            scanTime += System.nanoTime() - scanStarted;
            scanStarted = -1L;
        }
    }

    @Override
    public String toString() {
        final long total = started >= 0 ? System.nanoTime() - started : 0L;
        return "total " + TimeUnit.NANOSECONDS.toMillis(total) + " ms, scan " + TimeUnit.NANOSECONDS.toMillis(scanTime) + " ms";
    }
}
