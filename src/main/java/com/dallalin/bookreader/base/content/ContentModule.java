/*
 * A process-wide registry that creates each ContentManager subclass lazily by reflection and keeps
 * it open for the current user. get builds and opens a store on its first request. reset closes
 * and reopens every store created so far. Both methods are synchronized, so two threads cannot
 * create the same store twice. init must run before the first get, because open needs the context.
 */
package com.dallalin.bookreader.base.content;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each store, opened for the current user. reset(userId) reopens them all
 * for another user; the instances stay, so the references that managers keep remain valid.
 */
public class ContentModule {

    private static final ContentModule INSTANCE = new ContentModule();

    private final Map<Class<?>, ContentManager> managers = new HashMap<>();
    private Context context;
    private long userId;

    private ContentModule() {
    }

    public static ContentModule getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void reset(long userId) {
        this.userId = userId;
        for (ContentManager manager : managers.values()) {
            manager.close();
            manager.open(context, userId);
        }
    }

    public synchronized <T extends ContentManager> T get(Class<T> type) {
        ContentManager manager = managers.get(type);
        if (manager == null) {
            try {
                // Needs a no-argument constructor, which may be private because it is made
                // accessible. A missing constructor or one that throws becomes an
                // IllegalArgumentException.
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                manager = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + type.getName(), e);
            }
            manager.open(context, userId);
            managers.put(type, manager);
        }
        return type.cast(manager);
    }
}
