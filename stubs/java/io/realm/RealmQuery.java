// Stand-in for Realm's query (see Realm): conditions on String fields, matched by field name.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        // Rows are copied when the query is made, so later writes go unseen; Realm evaluates
        // queries lazily.
        this.rows = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        rows.removeIf(row -> !Objects.equals(RealmResults.valueOf(row, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        rows.removeIf(row -> Objects.equals(RealmResults.valueOf(row, field), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
