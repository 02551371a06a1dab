// Stand-in for the SAP OData v4 client: an entity set of the service and its entity type.
package com.sap.client.odata.v4;

public class EntitySet {
    private final String name;
    private final EntityType entityType;

    EntitySet(String name, EntityType entityType) {
        this.name = name;
        this.entityType = entityType;
    }

    public String getName() {
        return name;
    }

    public EntityType getEntityType() {
        return entityType;
    }
}
