// Stand-in for the framework's job definition: description, activation, schedule, log-in and elements of one job.
package com.calnolio.sarah.server.jobsystem;

import com.calnolio.common.dom.taskmanagement.elements.AbstractJobElement;

import java.time.Instant;
import java.util.List;

import ln.base_data.other.UUID;
import ln.base_data.text.TextBlock;

public final class ExecutableJobDefinition<S> {

    private final UUID id;
    private final TextBlock description;
    private final boolean activated;
    private final Instant firstRun;
    private final long intervalMinutes;
    private final String user;
    private final String password;
    private final List<AbstractJobElement> elements;

    public ExecutableJobDefinition(UUID id, TextBlock description, boolean activated, Instant firstRun, long intervalMinutes,
            String user, String password, List<AbstractJobElement> elements) {
        this.id = id;
        this.description = description;
        this.activated = activated;
        this.firstRun = firstRun;
        this.intervalMinutes = intervalMinutes;
        this.user = user;
        this.password = password;
        this.elements = elements;
    }

    public UUID getJobDefinitionId() {
        return id;
    }

    public TextBlock getDescription() {
        return description;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public List<AbstractJobElement> getElements() {
        return elements;
    }

    // The first due time at or after the given instant, or null when none follows (or no schedule is set).
    public Instant nextRunAtOrAfter(Instant instant) {
        if (firstRun == null) {
            return null;
        }
        if (!firstRun.isBefore(instant)) {
            return firstRun;
        }
        if (intervalMinutes <= 0) {
            return null;
        }
        final long intervalMillis = intervalMinutes * 60_000;
        final long periods = (instant.toEpochMilli() - firstRun.toEpochMilli() + intervalMillis - 1) / intervalMillis;
        return firstRun.plusMillis(periods * intervalMillis);
    }
}
