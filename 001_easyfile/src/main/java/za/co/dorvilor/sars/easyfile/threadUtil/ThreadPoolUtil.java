package za.co.dorvilor.sars.easyfile.threadUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolUtil {
    private static ThreadPoolExecutor executor;

    /**
     * Size is the number of available processors minus one, but at least 1.
     *
     * @return the thread pool size
     */
    public static int getThreadPoolSize() {
        // With 8 processors this gives 7; a single processor gives 0, which is raised to 1.
        int cpus = Runtime.getRuntime().availableProcessors() - 1;
        cpus = cpus <= 0 ? 1 : cpus;
        return cpus;
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null)
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(getThreadPoolSize());
        return executor;
    }

    public static void cleanup() {
        if (executor != null) {
            // Queued tasks still run. The next getExecutor call builds a fresh pool.
            executor.shutdown();
            executor = null;
        }
    }
}
