// Stand-in for Realm (io.realm.Realm): Realm's native engine cannot load on a desktop JVM, so objects are kept in memory.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on the in-memory store of the default configuration. Stored objects are the entity
 * instances themselves ("managed"); their fields are read and written by reflection.
 */
public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** One store per realm file path, kept for the life of the process. */
    private static final Map<String, Store> stores = new HashMap<>();

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(defaultConfiguration.path);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, () -> store.rows(clazz));
    }

    /** Only one thread writes at a time; others wait here. */
    public void beginTransaction() {
        // A second beginTransaction on the same thread only re-enters the lock in this stub,
        // unlike Realm, which throws because a write transaction is already open.
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.writeLock.unlock();
        store.notifyListeners();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // nothing to roll back in memory: changes made so far stay
            store.writeLock.unlock();
            // Realm itself cancels the transaction and discards its changes before rethrowing,
            // while this stub keeps them.
            throw e;
        }
        commitTransaction();
    }

    public void insert(RealmObject object) {
        // An object whose primary key is already stored becomes a second row in this stub, unlike
        // Realm, which throws; no open write transaction is required here either, while Realm
        // demands one.
        store.manage(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        store.manage(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            store.manage(object, true);
        }
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        // Unmanaged objects are copied too in this stub, unlike Realm, which throws on an object
        // that is not managed.
        return store.detach(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(store.detach(object));
        }
        return copies;
    }

    /**
     * Realm counts each getDefaultInstance per thread and frees the instance once every one is
     * closed, while this stub counts nothing.
     */
    @Override
    public void close() {
        // instances share the store, so there is nothing to release
    }

    /** The objects of one realm file, the write lock and the registered change listeners. */
    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

        private static final class Listener {
            final Object owner;
            final Object listener;
            final Runnable action;
            final Handler handler;

            Listener(Object owner, Object listener, Runnable action) {
                this.owner = owner;
                this.listener = listener;
                this.action = action;
                Looper looper = Looper.myLooper();
                this.handler = looper != null ? new Handler(looper) : null;
            }
        }

        synchronized <E> List<E> rows(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            @SuppressWarnings("unchecked")
            List<E> copy = table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
            return copy;
        }

        /** Stores a copy of an unmanaged object (or updates the stored one with its primary key) and returns it. */
        @SuppressWarnings("unchecked")
        synchronized <E> E manage(E object, boolean update) {
            RealmObject source = (RealmObject) object;
            if (source.store == this) {
                return object;
            }
            Field key = primaryKey(source.getClass());
            if (update && key != null) {
                Object keyValue = read(key, source);
                for (RealmObject row : rows(source.getClass()).toArray(new RealmObject[0])) {
                    if (Objects.equals(read(key, row), keyValue)) {
                        copyFields(source, row, true);
                        return (E) row;
                    }
                }
            }
            RealmObject row = newInstance(source.getClass());
            copyFields(source, row, true);
            row.store = this;
            tables.computeIfAbsent(source.getClass(), c -> new ArrayList<>()).add(row);
            return (E) row;
        }

        /** A copy that belongs to no store, with detached copies in its lists. */
        @SuppressWarnings("unchecked")
        synchronized <E> E detach(E object) {
            RealmObject copy = newInstance(object.getClass());
            copyFields((RealmObject) object, copy, false);
            return (E) copy;
        }

        synchronized void delete(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                table.removeIf(row -> row == object);
            }
            object.removed = true;
        }

        /** A listener already registered for the owner is not added twice. */
        void addListener(Object owner, Object listener, Runnable action) {
            for (Listener l : listeners) {
                if (l.owner == owner && l.listener == listener) {
                    return;
                }
            }
            listeners.add(new Listener(owner, listener, action));
        }

        /** Removes the owner's listener, or all its listeners when listener is null. */
        void removeListener(Object owner, Object listener) {
            listeners.removeIf(l -> l.owner == owner && (listener == null || l.listener == listener));
        }

        /** Each listener hears of a commit on the looper of the thread that registered it. */
        void notifyListeners() {
            for (Listener l : listeners) {
                // Without a looper the listener runs at once on the committing thread in this
                // stub, whereas Realm refuses to add change listeners on a thread without a
                // looper.
                if (l.handler == null) {
                    l.action.run();
                } else {
                    l.handler.post(() -> {
                        if (listeners.contains(l)) {
                            l.action.run();
                        }
                    });
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void copyFields(RealmObject from, RealmObject to, boolean managed) {
            for (Field field : persistedFields(from.getClass())) {
                Object value = read(field, from);
                if (value instanceof RealmList) {
                    RealmList<Object> list = managed ? new RealmList<>(this) : new RealmList<>();
                    for (Object item : new ArrayList<>((RealmList<Object>) value)) {
                        list.add(managed ? manage(item, true) : detach(item));
                    }
                    value = list;
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                try {
                    field.set(to, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private static RealmObject newInstance(Class<?> clazz) {
            try {
                return (RealmObject) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("A public no-argument constructor is required: " + clazz, e);
            }
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Field field : persistedFields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static List<Field> persistedFields(Class<?> clazz) {
            return FIELDS.computeIfAbsent(clazz, Store::findFields);
        }

        private static List<Field> findFields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }

        static Object read(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
