// Stand-in for Realm (io.realm.RealmList): a to-many link; a managed list stores what is added to it.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends java.util.AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> items = new ArrayList<>();
    private final Realm.Store store;

    public RealmList() {
        store = null;
    }

    RealmList(Realm.Store store) {
        this.store = store;
    }

    /** Deleted objects drop out of managed lists, as links to them are removed. */
    private List<E> items() {
        if (store != null) {
            items.removeIf(item -> !((RealmObject) item).isValid());
        }
        return items;
    }

    @Override
    public E get(int index) {
        return items().get(index);
    }

    @Override
    public int size() {
        return items().size();
    }

    @Override
    public void add(int index, E element) {
        items().add(index, store == null ? element : store.manage(element, true));
    }

    @Override
    public E set(int index, E element) {
        return items().set(index, store == null ? element : store.manage(element, true));
    }

    @Override
    public E remove(int index) {
        return items().remove(index);
    }

    /**
     * An unmanaged list is cleared here, deleting its managed items, unlike Realm, which throws
     * UnsupportedOperationException for an unmanaged list.
     */
    @Override
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(items());
        items.clear();
        for (E item : all) {
            if (((RealmObject) item).isManaged()) {
                ((RealmObject) item).deleteFromRealm();
            }
        }
        return !all.isEmpty();
    }

    /**
     * An unmanaged list still gives a query here, with no store, unlike Realm, which throws
     * UnsupportedOperationException.
     */
    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, () -> new ArrayList<>(items()));
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }
}
