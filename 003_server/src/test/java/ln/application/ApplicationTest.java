package ln.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ln.application.spi.DefaultApplicationComponentBuilder;

class ApplicationTest {

    private final List<String> events = new ArrayList<>();

    private DefaultApplicationComponentBuilder<ApplicationComponent> component(String name, boolean fails) {
        return new DefaultApplicationComponentBuilder<>(name, false, () -> {
            events.add("build " + name);
            return new ApplicationComponent() {
                @Override
                public void start() {
                    events.add("start " + name);
                    if (fails) {
                        throw new IllegalStateException(name + " failed");
                    }
                }
            };
        });
    }

    @Test
    void buildsAllThenStartsInOrderAndReportsStates() {
        Application.addApplicationStateListener(state -> events.add(state.name()));
        Application.runWith(component("a", false), component("b", false));
        assertEquals(List.of("STARTING", "build a", "build b", "start a", "start b", "STARTED"), events);

        Application.extendApplicationStateWith("RESTART_REQUESTED");
        assertTrue(Application.hasExtendedState("RESTART_REQUESTED"));

        events.clear();
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> Application.runWith(component("c", true), component("d", false)));
        assertEquals("c failed", e.getMessage());
        assertEquals(List.of("STARTING", "build c", "build d", "start c", "START_FAILED"), events);
    }
}
