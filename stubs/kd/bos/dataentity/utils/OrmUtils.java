// Stand-in for the platform's ORM utilities: deep copy of a dynamic object.
package kd.bos.dataentity.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class OrmUtils {

    private OrmUtils() {
    }

    /** A deep copy; clearPrimaryKeyValue drops the copy's own id. */
    public static Object clone(Object dataEntity, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        // onlyDbProperty is only passed down and filters nothing here, while the platform's clone
        // copies just the stored properties when it is true.
        if (dataEntity instanceof DynamicObjectCollection) {
            DynamicObjectCollection copy = new DynamicObjectCollection();
            for (DynamicObject entry : (DynamicObjectCollection) dataEntity) {
                copy.add((DynamicObject) clone(entry, onlyDbProperty, false));
            }
            return copy;
        }
        if (!(dataEntity instanceof DynamicObject)) {
            return dataEntity;
        }
        DynamicObject source = (DynamicObject) dataEntity;
        DynamicObject copy = new DynamicObject(source.getEntityName());
        for (Map.Entry<String, Object> e : source.getValues().entrySet()) {
            copy.getValues().put(e.getKey(), clone(e.getValue(), onlyDbProperty, false));
        }
        if (clearPrimaryKeyValue) {
            copy.getValues().remove("id");
        }
        return copy;
    }
}
