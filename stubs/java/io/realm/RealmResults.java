// Stand-in for Realm (io.realm.RealmResults): live query results, evaluated again on each read.
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends java.util.AbstractList<E> implements OrderedRealmCollection<E> {
    private static final OrderedCollectionChangeSet CHANGES = new OrderedCollectionChangeSet() {
    };
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    /** Iterates over the rows found when the iteration starts, as Realm's snapshot iterators do. */
    @Override
    public Iterator<E> iterator() {
        return query.evaluate().iterator();
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<E> all = query.evaluate();
        for (E item : all) {
            ((RealmObject) item).deleteFromRealm();
        }
        return !all.isEmpty();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.copy().clearSort().sort(fieldName, sortOrder));
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store, () -> new ArrayList<>(query.evaluate()));
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.store.addListener(this, listener, () -> listener.onChange(this, CHANGES));
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        query.store.removeListener(this, null);
    }

    /**
     * Always true here, whereas Realm's results turn invalid once their Realm is closed.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
