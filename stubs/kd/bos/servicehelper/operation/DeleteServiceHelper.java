// Stand-in for the platform's delete service: removes rows from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    public static int delete(String entityName, QFilter[] filters) {
        return MemoryStore.delete(entityName, row -> QFilter.matchesAll(row, filters));
    }
}
