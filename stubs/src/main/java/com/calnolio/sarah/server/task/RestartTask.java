// Stand-in for the framework's restart task: starts the same java command line again, then exits this process.
package com.calnolio.sarah.server.task;

import com.calnolio.sarah.server.session.Session;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import ln.application.Application;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class RestartTask {
    private RestartTask() {
    }

    public static void restartServer(Session requestedBy) {
        final List<String> commandLine = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        commandLine.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        commandLine.addAll(List.of("-cp", System.getProperty("java.class.path")));
        final List<String> command = List.of(System.getProperty("sun.java.command", "").split(" "));
        if (command.get(0).endsWith(".jar")) {
            commandLine.add("-jar");
        }
        commandLine.addAll(command);
        try {
            Logger.info(Text.valueOf("Server restart" + (requestedBy == null ? ""
                    : " requested by " + requestedBy.getUser().getName().stringValue())));
            new ProcessBuilder(commandLine).inheritIO().start();
        } catch (IOException e) {
            Logger.fatal(e);
            return;
        }
        Application.systemExitOK();
    }
}
