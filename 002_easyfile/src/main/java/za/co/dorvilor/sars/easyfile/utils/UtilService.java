package za.co.dorvilor.sars.easyfile.utils;

import java.util.ArrayList;
import java.util.List;

public class UtilService {

    /**
    * Splits an array into a List of subArrays.
    * The size of each array is limited to a fixed length except for the last array which will
    * contain the rest of the array.
    *
    * @param arrayToSplit the list to split
    * @param batchSize the size of each array except for the last array
    * @return List of sub arrays, empty if batchSize is not positive
    */
    public static <T> List<List<T>> splitArrayIntoBatches(List<T> arrayToSplit, int batchSize) {
        if (batchSize <= 0) {
            return new ArrayList<>();
        }
        // With 10 items and a batch size of 4, rest is 2 and chunks is 3. That gives [0,4), [4,8)
        // and [8,10). An empty list gives no batches.
        int rest = arrayToSplit.size() % batchSize;
        int chunks = arrayToSplit.size() / batchSize + (rest > 0 ? 1 : 0);

        ArrayList<List<T>> batchList = new ArrayList<>();

        for (int i = 0; i < (rest > 0 ? chunks - 1 : chunks); i++) {
            // The batches are subList views of the input. A structural change to the input
            // invalidates them.
            batchList.add(i, arrayToSplit.subList(i * batchSize, i * batchSize + batchSize));
        }
        if (rest > 0) {
            batchList.add(arrayToSplit.subList((chunks - 1) * batchSize, (chunks - 1) * batchSize + rest));
        }

        return batchList;
    }

}
