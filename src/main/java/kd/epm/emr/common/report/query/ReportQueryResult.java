/*
 * Holds report query output grouped by business model. Each group carries its number, its name,
 * and rows that map column keys to values.
 */
package kd.epm.emr.common.report.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportQueryResult {

    /**
     * Final and created up front, so the list is never null and callers append groups through the
     * getter.
     */
    private final List<BizModelResult> bizModelResults = new ArrayList<>();

    public List<BizModelResult> getBizModelResults() { return bizModelResults; }

    public static class BizModelResult {

        private final String bizModelNumber;
        private final String bizModelName;
        /**
         * Rows start empty; callers fill them through getRows.
         */
        private final List<Map<String, Object>> rows = new ArrayList<>();

        public BizModelResult(String bizModelNumber, String bizModelName) {
            this.bizModelNumber = bizModelNumber;
            this.bizModelName = bizModelName;
        }

        public String getBizModelNumber() { return bizModelNumber; }

        public String getBizModelName() { return bizModelName; }

        public List<Map<String, Object>> getRows() { return rows; }
    }
}
