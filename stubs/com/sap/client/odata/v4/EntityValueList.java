// Stand-in for the SAP OData v4 client: a list of entities (a query result or a navigation's entities).
package com.sap.client.odata.v4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityValueList implements Iterable<EntityValue> {
    private final List<EntityValue> list = new ArrayList<>();

    public void add(EntityValue value) {
        list.add(value);
    }

    public EntityValue get(int index) {
        return list.get(index);
    }

    public int length() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Iterator<EntityValue> iterator() {
        return list.iterator();
    }
}
