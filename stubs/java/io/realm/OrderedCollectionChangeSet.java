// Stand-in for Realm (io.realm.OrderedCollectionChangeSet): handed to collection change listeners.
package io.realm;

public interface OrderedCollectionChangeSet {
}
