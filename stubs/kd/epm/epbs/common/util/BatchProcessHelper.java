// Stand-in for the base library's batching utility.
package kd.epm.epbs.common.util;

import java.util.List;
import java.util.function.Consumer;

public final class BatchProcessHelper {

    private BatchProcessHelper() {
    }

    public static <T> void batchConsume(List<T> items, int batchSize, Consumer<List<T>> consumer) {
        for (int from = 0; from < items.size(); from += batchSize) {
            consumer.accept(items.subList(from, Math.min(items.size(), from + batchSize)));
        }
    }
}
