// Replacement for the SAP SMP OData SDK: an OData entity (type, resource paths, ETag, annotations, properties).
package com.sap.smp.client.odata;

public interface ODataEntity extends ODataPayload {
    String getEntityType();

    String getResourcePath();

    String getEditResourcePath();

    void setResourcePath(String resourcePath, String editResourcePath);

    String getEtag();

    /** An instance annotation, e.g. ("com.sap.vocabularies.Offline.v1", "islocal") -> "yes". */
    String getAnnotation(String namespace, String name);

    ODataPropMap getProperties();
}
