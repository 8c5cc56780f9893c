// Stand-in for the framework's start/stop logger: notes starts, stops and failed starts in the log dir.
package com.calnolio.sarah.server.misc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;

public class SarahStartStopLogger implements ApplicationStateListener {

    private static final SarahStartStopLogger INSTANCE = new SarahStartStopLogger();

    public static SarahStartStopLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void applicationStateChanged(ApplicationState state) {
        write(state.name());
    }

    public void logStartFailed(String message, Throwable cause) {
        write("START_FAILED " + message + (cause == null ? "" : " (" + cause + ")"));
    }

    private void write(String line) {
        Path file = SarahPathes.getInstance().getLogDir().toPath().resolve("startstop.log");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, Instant.now() + " " + line + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("Could not write " + file + ": " + e);
        }
    }
}
