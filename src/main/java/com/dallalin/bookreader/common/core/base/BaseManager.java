/*
 * Gives manager subclasses content stores from ContentModule, one shared cached thread pool for
 * background tasks, and event posting through EventHandler. getDataStore, createPreference,
 * execute and post forward unchanged to getStore, runAsync and postEvent.
 */
package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.base.notify.EventHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the managers: their stores, background work, and the events they post to the
 * registered EventHandlers.
 */
public class BaseManager {

    /**
     * Shared by every manager. A cached pool starts threads as tasks arrive and reuses idle ones,
     * so tasks run in no set order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected <T extends ContentManager> T getStore(Class<T> type) {
        return ContentModule.getInstance().get(type);
    }

    protected <T extends ContentManager> T getDataStore(Class<T> type) {
        return getStore(type);
    }

    protected <T extends ContentManager> T createPreference(Class<T> type) {
        return getStore(type);
    }

    protected void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }

    protected void execute(Runnable task) {
        runAsync(task);
    }

    protected void postEvent(Object event) {
        EventHandler.post(event);
    }

    protected void post(Object event) {
        postEvent(event);
    }
}
