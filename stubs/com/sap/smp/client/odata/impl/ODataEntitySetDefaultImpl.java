// Replacement for the SAP SMP OData SDK: a collection of entities read from a store.
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;

import java.util.List;

public class ODataEntitySetDefaultImpl implements ODataEntitySet {
    private final List<ODataEntity> entities;

    public ODataEntitySetDefaultImpl(List<ODataEntity> entities) {
        this.entities = entities;
    }

    public List<ODataEntity> getEntities() {
        return entities;
    }
}
