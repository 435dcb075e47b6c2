/*
 * Keeps one count, shared by all callers through static synchronized methods, that can be raised,
 * lowered or read; nothing keeps it above zero.
 */
package za.co.dorvilor.sars.easyfile;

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
