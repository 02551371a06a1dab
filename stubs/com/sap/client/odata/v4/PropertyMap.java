// Stand-in for the SAP OData v4 client: the structural properties of an entity type, by name, in metadata order.
package com.sap.client.odata.v4;

import java.util.LinkedHashMap;

public class PropertyMap extends LinkedHashMap<String, Property> {
    public Property getProperty(String name) {
        return get(name);
    }
}
