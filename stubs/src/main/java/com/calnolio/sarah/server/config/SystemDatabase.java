// Stand-in for the framework's system database: runs reads and writes of the system and user data under one lock.
package com.calnolio.sarah.server.config;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SystemDatabase implements ApplicationComponent {

    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    public static ApplicationComponentBuilder<SystemDatabase> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SystemDatabase", true, SystemDatabase::new);
    }

    @Override
    public void start() {
        SystemDatabaseRoot.current();
    }

    public static <T> T ensureReadAccessOnSystemIMDB(Supplier<T> access) {
        return run(LOCK.readLock(), access);
    }

    public static void ensureReadAccessOnSystemIMDB(Runnable access) {
        run(LOCK.readLock(), asSupplier(access));
    }

    public static <T> T ensureWriteAccessOnSystemIMDB(Supplier<T> access) {
        return run(LOCK.writeLock(), access);
    }

    public static void ensureWriteAccessOnSystemIMDB(Runnable access) {
        run(LOCK.writeLock(), asSupplier(access));
    }

    public static <T> T executeReadAccessOnUserIMDB(Supplier<T> access) {
        return run(LOCK.readLock(), access);
    }

    public static void executeReadAccessOnUserIMDB(Runnable access) {
        run(LOCK.readLock(), asSupplier(access));
    }

    private static <T> T run(java.util.concurrent.locks.Lock lock, Supplier<T> access) {
        lock.lock();
        try {
            return access.get();
        } finally {
            lock.unlock();
        }
    }

    private static Supplier<Void> asSupplier(Runnable access) {
        return () -> {
            access.run();
            return null;
        };
    }
}
