// Stand-in for the framework's application: builds, starts and stops the components and reports state changes.
package ln.application;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ln.application.cache.Cache;
import ln.application.spi.ApplicationComponentBuilder;

public final class Application {

    private static final List<ApplicationStateListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<Object> extendedStates = ConcurrentHashMap.newKeySet();
    private static final List<ApplicationComponent> components = new CopyOnWriteArrayList<>();
    private static final Cache cache = new Cache();
    private static volatile ApplicationPaths applicationPaths;

    private Application() {}

    public static void setApplicationPaths(ApplicationPaths paths) {
        applicationPaths = paths;
    }

    public static ApplicationPaths getApplicationPaths() {
        return applicationPaths;
    }

    public static Cache getApplicationCache() {
        return cache;
    }

    public static void addApplicationStateListener(ApplicationStateListener listener) {
        listeners.add(listener);
    }

    public static void extendApplicationStateWith(Object extendedState) {
        extendedStates.add(extendedState);
    }

    public static boolean hasExtendedState(Object extendedState) {
        return extendedStates.contains(extendedState);
    }

    public static void runWith(ApplicationComponentBuilder<?>... builders) {
        changeState(ApplicationState.STARTING);
        try {
            List<ApplicationComponent> built = new ArrayList<>();
            for (ApplicationComponentBuilder<?> builder : builders) {
                built.add(builder.build());
            }
            components.addAll(built);
            for (ApplicationComponent component : built) {
                component.start();
            }
        } catch (Exception e) {
            changeState(ApplicationState.START_FAILED);
            throw e instanceof RuntimeException r ? r : new IllegalStateException(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(Application::stop, "application-stop"));
        changeState(ApplicationState.STARTED);
    }

    public static void runInEventDispatchThreadWith(ApplicationComponentBuilder<?>... builders) {
        try {
            EventQueue.invokeAndWait(() -> runWith(builders));
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void systemExitOK() {
        System.exit(0);
    }

    private static void stop() {
        changeState(ApplicationState.STOPPING);
        List<ApplicationComponent> reversed = new ArrayList<>(components);
        Collections.reverse(reversed);
        for (ApplicationComponent component : reversed) {
            try {
                component.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        changeState(ApplicationState.STOPPED);
    }

    private static void changeState(ApplicationState newState) {
        for (ApplicationStateListener listener : listeners) {
            listener.applicationStateChanged(newState);
        }
    }
}
