// Stand-in for the base library's rule trace cache: the trace lines of a rule's last run, in memory.
package kd.epm.epbs.business.rules.trace;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TraceLogCache {

    private static final Map<Long, List<String>> TRACES = new ConcurrentHashMap<>();

    private TraceLogCache() {
    }

    public static void put(long ruleId, List<String> trace) {
        TRACES.put(ruleId, trace);
    }

    public static List<String> get(long ruleId) {
        return TRACES.get(ruleId);
    }
}
