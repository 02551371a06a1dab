// Replacement for the SAP SMP OData SDK: an entity built by the app or read from a store.
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPropMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps properties in insertion order and annotations keyed by namespace, a dot and name, so
 * getAnnotation finds only what setAnnotation stored.
 */
public class ODataEntityDefaultImpl implements ODataEntity {
    private final String entityType;
    private final ODataPropMap properties = new ODataPropMap();
    private final Map<String, String> annotations = new HashMap<>();
    private String resourcePath;
    private String editResourcePath;
    private String etag;

    public ODataEntityDefaultImpl(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getEditResourcePath() {
        return editResourcePath;
    }

    public void setResourcePath(String resourcePath, String editResourcePath) {
        this.resourcePath = resourcePath;
        this.editResourcePath = editResourcePath;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getAnnotation(String namespace, String name) {
        return annotations.get(namespace + "." + name);
    }

    public void setAnnotation(String namespace, String name, String value) {
        annotations.put(namespace + "." + name, value);
    }

    public ODataPropMap getProperties() {
        return properties;
    }
}
