// Stand-in for Realm (io.realm.RealmMigration): upgrades a stored schema. The in-memory stand-in starts each store at the configured version, so it is never asked to.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
