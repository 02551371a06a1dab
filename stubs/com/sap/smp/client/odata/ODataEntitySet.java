// Replacement for the SAP SMP OData SDK: a collection of entities read from a store.
package com.sap.smp.client.odata;

import java.util.List;

public interface ODataEntitySet extends ODataPayload {
    List<ODataEntity> getEntities();
}
