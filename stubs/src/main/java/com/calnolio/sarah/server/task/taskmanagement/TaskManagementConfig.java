// Stand-in for the framework's task management settings: the job definitions of system.json and their last execution results.
package com.calnolio.sarah.server.task.taskmanagement;

import com.calnolio.common.dom.taskmanagement.elements.AbstractJobElement;
import com.calnolio.common.dom.taskmanagement.elements.AutoTaskJobElement;
import com.calnolio.common.dom.taskmanagement.elements.LNInternalJobElement;
import com.calnolio.common.dom.taskmanagement.elements.RDBMSExportJobElement;
import com.calnolio.common.dom.taskmanagement.elements.RestartJobElement;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.server.jobsystem.ExecutableJobDefinition;
import com.calnolio.sarah.server.jobsystem.JobPersistenceConfiguration;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.other.UUID;
import ln.base_data.text.TextBlock;

public final class TaskManagementConfig implements ApplicationComponent {

    private static TaskManagementConfig instance;

    private final List<ExecutableJobDefinition<JobExecutionState>> definitions = new ArrayList<>();
    private final Map<UUID, JobExecutionResult> lastResults = new ConcurrentHashMap<>();

    private TaskManagementConfig() {
        try {
            final JsonNode root = new ObjectMapper().readTree(ProgramEnvironment.installationRoot().resolve("system.json").toFile());
            for (final JsonNode job : root.path("jobs")) {
                final List<AbstractJobElement> elements = new ArrayList<>();
                for (final JsonNode element : job.path("elements")) {
                    elements.add(toElement(element));
                }
                final JsonNode schedule = job.path("schedule");
                definitions.add(new ExecutableJobDefinition<>(UUID.valueOf(job.path("id").asText()),
                        TextBlock.valueOf(job.path("description").asText()), job.path("activated").asBoolean(),
                        schedule.has("start") ? Instant.parse(schedule.path("start").asText()) : null, schedule.path("intervalMinutes").asLong(0),
                        job.path("user").asText(), job.path("password").asText(), elements));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static AbstractJobElement toElement(JsonNode element) {
        switch (element.path("type").asText()) {
            case "AutoTask":
                final List<Long> oids = new ArrayList<>();
                element.path("taskOids").forEach(oid -> oids.add(oid.asLong()));
                return new AutoTaskJobElement(oids);
            case "LNInternal":
                return new LNInternalJobElement();
            case "RDBMSExport":
                return new RDBMSExportJobElement();
            case "Restart":
                return new RestartJobElement(element.path("updateToNextReleaseTrain").asBoolean(), element.path("updateToNonLts").asBoolean());
            default:
                throw new IllegalArgumentException("Unknown job element type: " + element.path("type").asText());
        }
    }

    public static synchronized TaskManagementConfig getInstance() {
        if (instance == null) {
            instance = new TaskManagementConfig();
        }
        return instance;
    }

    public static ApplicationComponentBuilder<TaskManagementConfig> createApplicationComponentBuilder(JobPersistenceConfiguration configuration) {
        return new DefaultApplicationComponentBuilder<>("TaskManagementConfig", false, TaskManagementConfig::getInstance);
    }

    public List<ExecutableJobDefinition<JobExecutionState>> getJobExecutionDefinitions() {
        return List.copyOf(definitions);
    }

    public JobExecutionResult getLastExecutionResultOrNull(UUID jobDefinitionId) {
        return lastResults.get(jobDefinitionId);
    }

    public void setLastExecutionResult(UUID jobDefinitionId, JobExecutionResult result) {
        lastResults.put(jobDefinitionId, result);
    }

    // The ids of the job definitions that hold an element of the given type.
    public Set<UUID> getAllJobElements(Class<? extends AbstractJobElement> type) {
        return definitions.stream()
                .filter(definition -> definition.getElements().stream().anyMatch(type::isInstance))
                .map(ExecutableJobDefinition::getJobDefinitionId)
                .collect(Collectors.toSet());
    }

    public Iterator<RestartJobElement> findActiveRestartTasks() {
        return restartElements(definitions.stream().filter(ExecutableJobDefinition::isActivated)).iterator();
    }

    public void modifyAllRestartJobElements(boolean updateToNextReleaseTrain, boolean updateToNonLts) {
        restartElements(definitions.stream()).forEach(element -> element.setUpdates(updateToNextReleaseTrain, updateToNonLts));
    }

    private static Stream<RestartJobElement> restartElements(Stream<ExecutableJobDefinition<JobExecutionState>> definitions) {
        return definitions.flatMap(definition -> definition.getElements().stream())
                .filter(RestartJobElement.class::isInstance)
                .map(RestartJobElement.class::cast);
    }
}
