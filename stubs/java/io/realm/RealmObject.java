// Stand-in for Realm (io.realm.RealmObject): base of the stored entities of the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object; null while unmanaged. */
    transient Realm.Store store;
    transient boolean removed;

    /** False once the object is deleted; unmanaged objects are always valid. */
    public final boolean isValid() {
        return !removed;
    }

    public final boolean isManaged() {
        return store != null;
    }

    /** False for null as for unmanaged objects. */
    public static boolean isManaged(RealmObject object) {
        return object != null && object.isManaged();
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }
}
