// Stand-in for the framework's restart task: exits this process and starts the same java command line again once it has ended.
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
        final String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        final List<String> commandLine = new ArrayList<>(List.of(java, "-cp", System.getProperty("java.class.path"),
                RestartTask.class.getName(), String.valueOf(ProcessHandle.current().pid()), java));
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

    // Runs in a helper process: waits until the old server process has ended, then starts the new one.
    public static void main(String[] args) throws IOException {
        ProcessHandle.of(Long.parseLong(args[0])).ifPresent(process -> process.onExit().join());
        new ProcessBuilder(List.of(args).subList(1, args.length)).inheritIO().start();
    }
}
