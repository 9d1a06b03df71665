// Stand-in for the platform's id generator: increasing ids, unique within the process.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public final class DBServiceHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000_000L);

    private DBServiceHelper() {
    }

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
