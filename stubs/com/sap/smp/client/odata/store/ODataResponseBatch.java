// Replacement for the SAP SMP OData SDK: the responses of a batch: per change set an ODataResponseChangeSetDefaultImpl, or the failing single response.
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataResponseBatch extends ODataRequestExecution {
    List<ODataRequestExecution> getResponses();
}
