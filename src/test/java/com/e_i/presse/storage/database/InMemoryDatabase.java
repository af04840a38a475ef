/*
 * A JUnit rule that opens a fresh in-memory PresseDatabase before each test and closes it after.
 * before first swaps the architecture components' task executor for one that runs every task at
 * once and reports being on the main thread, then builds Room with inline query and transaction
 * executors; after closes the database and removes that delegate. valueOf reads a LiveData by
 * observing it and returning what the observer received at once, which relies on this inline
 * setup.
 */
package com.e_i.presse.storage.database;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An in-memory Room database for a test; queries and LiveData run on the calling thread.
 */
public class InMemoryDatabase extends ExternalResource {

    private PresseDatabase database;

    public PresseDatabase get() {
        return database;
    }

    @Override
    protected void before() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Returning true lets LiveData's main-thread checks pass on the test thread.
                return true;
            }
        });
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PresseDatabase.class)
                .allowMainThreadQueries()
                .setQueryExecutor(Runnable::run)
                .setTransactionExecutor(Runnable::run)
                .build();
    }

    @Override
    protected void after() {
        database.close();
        // A null delegate puts back the default executor for the tests that follow.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    public static <T> T valueOf(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        // Null if the LiveData held no value when observed.
        return value.get();
    }
}
