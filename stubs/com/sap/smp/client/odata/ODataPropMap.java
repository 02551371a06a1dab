// Replacement for the SAP SMP OData SDK: the properties of an entity by name, in their order.
package com.sap.smp.client.odata;

import java.util.LinkedHashMap;

public class ODataPropMap extends LinkedHashMap<String, ODataProperty> {
}
