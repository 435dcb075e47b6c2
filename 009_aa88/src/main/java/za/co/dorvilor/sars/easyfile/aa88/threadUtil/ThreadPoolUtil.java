/*
 * Shares one fixed thread pool that is created on first request and sized to the processor count
 * minus one.
 */
package za.co.dorvilor.sars.easyfile.aa88.threadUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolUtil {
	private static ThreadPoolExecutor executor;
	
	public static int getThreadPoolSize() {
		int cpus = Runtime.getRuntime().availableProcessors() - 1;
		// For example, 4 processors give 3 threads, and 1 processor gives 0, which is raised to 1.
		return cpus <= 0? 1:cpus;
	}	

	public static ThreadPoolExecutor getExecutor() {
		if(executor == null) {			
			executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(getThreadPoolSize());
		}
        return executor;				
	}		
}
