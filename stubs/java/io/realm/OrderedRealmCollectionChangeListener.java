// Stand-in for Realm (io.realm.OrderedRealmCollectionChangeListener): told after each committed write.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
