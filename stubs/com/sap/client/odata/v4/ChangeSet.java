// Stand-in for the SAP OData v4 client: writes sent together as one atomic $batch change set; after
// DataService.applyChanges each entity holds what the server answered (getEntity(i), in the order added).
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.http.HttpHeaders;

import java.util.ArrayList;
import java.util.List;

/**
 * Only records writes, in order. DataService.applyChanges sends them as one $batch, where null
 * options (createEntity) means a POST and a parent means a POST under its navigation property.
 */
public class ChangeSet {
    final List<Change> changes = new ArrayList<>();

    public void createEntity(EntityValue entity) {
        changes.add(new Change(entity, null, null, null));
    }

    public void saveEntity(EntityValue entity, HttpHeaders headers, RequestOptions options) {
        changes.add(new Change(entity, null, null, options != null ? options : new RequestOptions()));
    }

    public void saveEntity(EntityValue entity) {
        saveEntity(entity, null, null);
    }

    public void createRelatedEntity(EntityValue entity, EntityValue parent, Property navigation) {
        if (navigation == null)
            throw new IllegalArgumentException("No navigation property to relate the entity by");
        changes.add(new Change(entity, parent, navigation, null));
    }

    public EntityValue getEntity(int index) {
        return changes.get(index).entity;
    }

    public int size() {
        return changes.size();
    }

    static class Change {
        final EntityValue entity;
        final EntityValue parent;
        final Property navigation;
        final RequestOptions options;

        Change(EntityValue entity, EntityValue parent, Property navigation, RequestOptions options) {
            this.entity = entity;
            this.parent = parent;
            this.navigation = navigation;
            this.options = options;
        }
    }
}
