// Stand-in for the platform's entry collection: a list of entry rows.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    public DynamicObject addNew() {
        DynamicObject entry = new DynamicObject(null);
        add(entry);
        return entry;
    }
}
