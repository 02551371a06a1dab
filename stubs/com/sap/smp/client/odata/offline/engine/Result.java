// Part of the replacement for the SAP SMP OData offline store: the answer of a store engine read.
// Plain Java, no Android classes.
package com.sap.smp.client.odata.offline.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * What a read gave: a collection (rows), one entity (row), or a count. Rows are copies. select holds the
 * $select names (empty = all properties).
 */
public final class Result {
    public enum Kind { COLLECTION, ENTITY, COUNT }

    public final Kind kind;
    public final List<Row> rows;
    public final Row row;
    public final long count;
    public final List<String> select = new ArrayList<>();

    Result(Kind kind, List<Row> rows, Row row, long count) {
        this.kind = kind;
        this.rows = rows;
        this.row = row;
        this.count = count;
    }
}
