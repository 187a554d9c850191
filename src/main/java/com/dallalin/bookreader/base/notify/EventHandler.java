/*
 * A reflection-based event bus. Subclasses call register to join a static set, and post hands the
 * event to a main-thread Handler created on first use. On delivery, each registered handler
 * invokes its matching onEvent methods. Method lookups are cached per class in METHODS, so the
 * reflection scan runs once for each receiver class.
 */
package com.dallalin.bookreader.base.notify;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One registry of event receivers for the whole process. A receiver declares public
 * onEvent(EventType) methods; a posted event reaches, on the main thread, every registered
 * receiver's onEvent whose parameter type accepts it.
 */
public class EventHandler {

    /**
     * A copy-on-write set: a register or unregister during delivery leaves the loop in progress on
     * its own snapshot.
     */
    private static final Set<EventHandler> HANDLERS = new CopyOnWriteArraySet<>();
    private static final Map<Class<?>, List<Method>> METHODS = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    public void register() {
        HANDLERS.add(this);
    }

    public void unregister() {
        HANDLERS.remove(this);
    }

    /**
     * Delivers later on the main thread, to the receivers registered at that time.
     */
    public static void post(final Object event) {
        getMainHandler().post(() -> {
            for (EventHandler handler : HANDLERS) {
                handler.dispatch(event);
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void dispatch(Object event) {
        for (Method method : findMethods(getClass())) {
            // isInstance also matches subtypes, so a receiver with onEvent(Object) gets every
            // event. A receiver with several matching methods has each of them called.
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(this, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // An exception thrown by a receiver is unwrapped and rethrown on the main
                    // thread, which ends delivery to the remaining receivers.
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
        }
    }

    private static List<Method> findMethods(Class<?> type) {
        List<Method> methods = METHODS.get(type);
        if (methods == null) {
            methods = new ArrayList<>();
            // getMethods returns public methods only, including inherited ones.
            for (Method method : type.getMethods()) {
                if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    // receivers are often private nested classes of another package
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            METHODS.put(type, methods);
        }
        return methods;
    }
}
