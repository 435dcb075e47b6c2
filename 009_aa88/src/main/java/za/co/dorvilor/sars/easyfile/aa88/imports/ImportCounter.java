/*
 * Keeps a process-wide count of running imports, which AA88ImportImpl increments when an import
 * starts and decrements in cleanup.
 */
package za.co.dorvilor.sars.easyfile.aa88.imports;

import java.util.concurrent.atomic.AtomicInteger;

public class ImportCounter {
    private static final AtomicInteger count = new AtomicInteger(0);

    public static synchronized void increment() {
        count.incrementAndGet();
    }

    public static synchronized void decrement() {
        count.decrementAndGet();
    }

    public static synchronized int getCount() {
        return count.get();
    }    
}
