// Stand-in for the framework's application lock: a lock file in the installation keeps a second server out.
package com.calnolio.sarah.server.config;

import com.calnolio.program.ProgramEnvironment;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;

public class ApplicationLockManager implements ApplicationStateListener {

    private FileChannel channel;
    private FileLock lock;

    public void acquireLockOrShutdown() {
        Path lockFile = ProgramEnvironment.installationRoot().resolve("lock").resolve("server.lock");
        try {
            Files.createDirectories(lockFile.getParent());
            channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            lock = channel.tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            lock = null;
        }
        if (lock == null) {
            System.out.println("The server is already running on the installation " + ProgramEnvironment.installationRoot()
                    + ". This start is stopped.");
            System.exit(1);
        }
    }

    @Override
    public void applicationStateChanged(ApplicationState state) {
        if (state == ApplicationState.STOPPED && lock != null) {
            try {
                lock.release();
                channel.close();
            } catch (IOException e) {
                // the lock goes with the process anyway
            }
        }
    }
}
