/*
 * Runs a caller-supplied operation, retrying with growing randomized pauses only while a failure's
 * cause chain contains an SQLException whose SQL state is one of two listed codes.
 */
package za.co.dorvilor.sars.easyfile.localStorage.util;

import java.sql.SQLException;
import java.util.concurrent.ThreadLocalRandom;

public class RetryUtils {

    @FunctionalInterface
    public interface RetryableOperation<T> {
        T execute() throws Exception;
    }

    public static <T> T retryOnException(int maxRetries, RetryableOperation<T> operation) throws Exception {
        int attempts = 0;
        while (true) {
            try {
                attempts++;
                return operation.execute();
            } catch (Exception e) {
                // maxRetries counts total calls, so 3 allows at most three executions and 0 or 1
                // allows none after the first; the caught exception is rethrown unchanged.
                if (attempts >= maxRetries || !isRetryableException(e)) {
                    throw e;
                }
                // Exponential back-off with jitter
                long delay = (long) (Math.pow(2, attempts) * 100 + ThreadLocalRandom.current().nextDouble() * 100);
                // Pause is 2^attempts*100 ms plus up to 100 ms jitter: 200 to under 300 ms after
                // attempt 1, 400 to under 500 after attempt 2.
                Thread.sleep(delay);
            }
        }
    }

    private static boolean isRetryableException(Exception e) {
        // Check for SQLExceptions with specific SQLState codes
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            // Checks every link of the cause chain, so a wrapped SQLException still qualifies.
            if (cause instanceof SQLException) {
                String sqlState = ((SQLException) cause).getSQLState();
                if ("40XL1".equals(sqlState) || "40XL2".equals(sqlState)) {
                    return true;
                }
            }
        }
        return false;
    }
}
