// Stand-in for Realm's query results (see Realm): the stored objects that matched, in order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, Collection<E> rows) {
        super(rows);
        this.realm = realm;
    }

    /** String order, so "10" comes before "2"; null values first. */
    public RealmResults<E> sort(String field) {
        RealmResults<E> sorted = new RealmResults<>(realm, this);
        sorted.sort(Comparator.comparing(row -> valueOf(row, field), Comparator.nullsFirst(Comparator.<String>naturalOrder())));
        return sorted;
    }

    /**
     * This needs no write transaction, unlike Realm, which throws outside one, and the deleted
     * rows stay in this list.
     */
    public boolean deleteAllFromRealm() {
        for (E row : this) {
            realm.delete(row);
        }
        return !isEmpty();
    }

    static String valueOf(RealmObject row, String field) {
        try {
            return (String) row.getClass().getField(field).get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + row.getClass().getSimpleName(), e);
        }
    }
}
