// Stand-in for Realm's model base class (see Realm). The Realm that stores an object is kept in a
// transient field, so it is never written with the object's own fields.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public void deleteFromRealm() {
        realm.delete(this);
    }
}
