/*
 * Starts the server process in two phases: main sets up paths, native settings, the
 * single-instance lock, logging, the temp directory and XML factories, then schedules run on the
 * shared ThreadPool. run registers application state listeners, builds the ordered list of
 * component builders and passes it to Application.runWith, then does post-start work: web service
 * update checks, removal of temporary new-program directories, and reporting a finished update to
 * the license server. A Throwable anywhere in that phase is logged and turned into the
 * FALLBACK_REQUESTED and RESTART_REQUESTED extended states, which handleRequestedRestart reads to
 * activate the launcher fallback and restart or exit. After that, run removes old versions,
 * deletes the launcher config, and writes the startup time, the update outcome and the port info
 * to the console. A JobMailHandler, handed over through an ObjectHolder by the restore checker
 * listener, is shared by the error paths and finished only on a successful start.
 */
package com.calnolio.assembly.summa.server;

import com.calnolio.base.io.sugar.IoIterable;
import com.calnolio.common.dom.base.EmptyDOMExternalAccessManagerBuilder;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FileSystemPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.application.preview.FeaturePreviewKey;
import com.calnolio.lisa.application.viewconfig.TaxonomyConfigurationViewConfig;
import com.calnolio.lisa.help.DefaultHelpManager;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.license.InstallationInfo;
import com.calnolio.lisa.license.LicensingResult;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.license.rest.InvalidLicenseException;
import com.calnolio.lisa.license.rest.LicensingFailedException;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.lisa.service.ServiceUtils;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.util.compiler.DynamicCompiler;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;
import com.calnolio.lisa.util.filehandling.FileChecksumManager;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.util.xml.LisaXMLUtil;
import com.calnolio.lisa.web.client.Timeouts;
import com.calnolio.lnswmgr_update.UpdateException;
import com.calnolio.lnswmgr_update.UpdateProgramHelper;
import com.calnolio.lnswmgr_update.cleanup.CleanupProgramDataTask;
import com.calnolio.lnswmgr_update.cleanup.CleanupUtils;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.osnative.NativeAccess;
import com.calnolio.osnative.functions.SD11875Functions;
import com.calnolio.program.InstallationId;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.SwReleaseDirectory;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.database.actor.DatabaseActorsApplicationComponent;
import com.calnolio.sarah.database.misc.SarahModelLocaleManager;
import com.calnolio.sarah.database.modelaccess.SarahDatabaseAccessExecutionHandler;
import com.calnolio.sarah.database.task.DailyInternalTask;
import com.calnolio.sarah.server.actor.ServerStageApplicationComponent;
import com.calnolio.sarah.server.communication.framework.internal.CustomerProgramServerFileManager;
import com.calnolio.sarah.server.communication.servlet.plain.admin.AdminSessionPlainServletImpl;
import com.calnolio.sarah.server.config.AdministratorManagerBuilder;
import com.calnolio.sarah.server.config.ApplicationLockManager;
import com.calnolio.sarah.server.config.SarahOTPKeyApplicationComponent;
import com.calnolio.sarah.server.config.SarahServerExternalAccessManager;
import com.calnolio.sarah.server.config.SystemDatabase;
import com.calnolio.sarah.server.config.SystemDatabaseRoot;
import com.calnolio.sarah.server.config.port.PortsConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.config.webservice.WebServiceConfig;
import com.calnolio.sarah.server.config.webservice.WebServicesConfig;
import com.calnolio.sarah.server.healthcheck.ServerHealthCheckManager;
import com.calnolio.sarah.server.jobsystem.JobPersistenceConfiguration;
import com.calnolio.sarah.server.jobsystem.JobSystemControl;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.server.log.LoggerManager;
import com.calnolio.sarah.server.memory.MemoryUsageManager;
import com.calnolio.sarah.server.misc.BackupEncryptionLegacyChecker;
import com.calnolio.sarah.server.misc.LauncherConfig;
import com.calnolio.sarah.server.misc.SarahConsole;
import com.calnolio.sarah.server.misc.SarahPathes;
import com.calnolio.sarah.server.misc.SarahServerExtendedState;
import com.calnolio.sarah.server.misc.SarahStartStopLogger;
import com.calnolio.sarah.server.misc.SarahUIController;
import com.calnolio.sarah.server.misc.SuccessfulStartCounter;
import com.calnolio.sarah.server.misc.VersionManager;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.modelaccess.SarahDatabaseVersionChecker;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.sarah.server.task.AutomaticRestoreChecker;
import com.calnolio.sarah.server.task.RestartTask;
import com.calnolio.sarah.server.task.taskmanagement.JobMailHandler;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.server.update.DurationPredictionManager;
import com.calnolio.sarah.server.web.FileShareManager;
import com.calnolio.sarah.server.web.RQLRequestLimitManager;
import com.calnolio.sarah.server.web.connection.JettyServerManager;
import com.calnolio.sarah.server.web.webservice.WebServicesManager;
import com.calnolio.sarah.server.youniversal_apps.YouniversalAppsComponent;
import com.calnolio.sarah.shared.SarahKeys;
import com.calnolio.sarah.shared.license.rest.SendSuccessfulUpdate;
import com.calnolio.sarah.shared.log.SLFLogger;
import com.calnolio.sarah.shared.misc.SystemDatabaseAccessException;
import com.calnolio.singleinstance.lock.LockInterruptedException;
import com.calnolio.singleinstance.lock.LockTimeoutException;
import com.calnolio.summa.database.etl.fsa.ImportExportLockingManager;
import com.calnolio.summa.database.model.biintegration.caching.OLAPCacheController;
import com.calnolio.summa.servlet.communication.imdb.datamodel.actor.master_data.MasterDataApplicationComponentImplementation;
import com.calnolio.ui_scaling.service.UIScaleFeatureToggle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ln.application.Application;
import ln.application.spi.ApplicationComponentBuilder;
import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.num.URIPort;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.DateTime;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.base_util.ObjectHolder;
import ln.base_util.ThrowableUtil;
import ln.base_util.exception.ExceptionIncidentRecorder;
import ln.ui_worker.UIWorkerApplicationComponent;

import calnolio.plaf.jre.service.imdb.threading.ImdbThreadPool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements Runnable so that main can hand the second start phase to the ThreadPool; the private
 * constructor means only this class creates instances, which in the shown code happens once, in
 * main.
 */
public class SarahStart implements Runnable {

    /**
     * Holds the wall-clock start time set in main until run overwrites it with the elapsed time,
     * so after that point it is a duration, not a timestamp. For example, a start at 1000 and the
     * timing step at 4500 leaves 3500.
     */
    private static long startMillis;
    /**
     * Matches a canonical GUID as five hex groups of 8, 4, 4, 4 and 12 characters in either letter
     * case. matchesInstallationId calls matches(), so the whole candidate must fit;
     * "123e4567-e89b-12d3-a456-426614174000" passes, while braces or extra text fail.
     */
    private static final Pattern uuidPattern = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}" +
            "-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    /**
     * No instances from outside; main creates the single Runnable it schedules.
     */
    private SarahStart() {}

    /**
     * Start method. Initializes and starts all components and then with those components the application.
     */
    public static void main(String[] args) {

        // Recorded before any other work, so the duration printed at the end of run covers all of
        // main plus the scheduled run.
        startMillis = System.currentTimeMillis();

        // set ProgramPaths if in development environment
        DevelopmentService.get().ifPresent(DevelopmentService::initProgramPaths);

        // set jna.tmpdir to the native libraries directory in the program data resources
        System.setProperty("jna.tmpdir", ProgramPaths.get().programDataDirectory.resourceDirectory.directoryPathOf("nativelibs/jna")
                .toString());
        // Runs only when the native function set is available on this platform; otherwise the
        // Optional is empty and nothing happens.
        NativeAccess.get(NativeAccess.Functions.SD_11875).ifPresent(SD11875Functions::disableAutomaticWindowTabbing);

        UIScaleFeatureToggle.initScalingProperty();

        // Development-only hook, called after ProgramPaths and the scaling property are set;
        // outside development the Optional is empty and this is a no-op.
        DevelopmentService.get().ifPresent(DevelopmentService::initDevelopmentEnvironment);

        // Must come before logging starts, because the SLF and Logger setup below read the log
        // directory through Application.getApplicationPaths().
        Application.setApplicationPaths(new SarahPathes());

        // Load installation ID early
        loadInstallationId();

        // ensure that only one instance of the application is running
        ApplicationLockManager applicationLockManager = new ApplicationLockManager();
        // The lock is taken before any logger opens files in the shared log directory, so a second
        // process is turned away before it writes there.
        applicationLockManager.acquireLockOrShutdown();
        // Registered as a state listener so the lock manager is told about later application state
        // changes, such as shutdown.
        Application.addApplicationStateListener(applicationLockManager);

        // Enable Simple Logging Facade For Java. Call this first to catch all SLFLogger invocations later on.
        SLFLogger.start(Path.of(Application.getApplicationPaths().getLogDir().getPath(), "slf4j").toString(), "sarah");

        // start logger
        Logger.start(DefaultLogEntryFactory.create(), Application.getApplicationPaths().getLogDir(), true);


        // Adds a text file appender for sarah.lnlog in the log directory, on top of the output set
        // up by Logger.start.
        Logger.addAppender(new TextFileAppender(new File(SarahPathes.getInstance().getLogDir(), "sarah.lnlog")),
                true);

        // Must run before handleRequestedRestart, which asks ServiceUtils.isLaunchedAsService to
        // decide whether to print a restart message.
        ServiceUtils.initService();

        // delete old files in temp directory
        LisaFileSupport.deleteFileAndLogExceptions(SarahPathes.getInstance().getTempDir(), true);

        // set XMLEventFactory, XMLInputFactory and XMLOutputFactory implementation classes
        LisaXMLUtil.setDefaultXMLEventFactory();
        // The three XML factory defaults are set here, before run starts any component that might
        // create XML readers or writers.
        LisaXMLUtil.setDefaultXMLInputFactory();
        // Last of the three factory settings; none of them depend on each other, but all must
        // precede run.
        LisaXMLUtil.setDefaultXMLOutputFactory();

        // The thread cap is set before scheduling; main returns right after scheduling, so the
        // rest of startup continues on a pool thread.
        ThreadPool.getInstance().setMaxThreads(100);
        ThreadPool.getInstance().schedule(new SarahStart());
    }

    /**
     * Second start phase: starts the components, performs post-start checks, and on any failure
     * requests fallback and restart; it then reports the outcome on the console.
     */
    @Override
    public void run() {
        // Development-only hook, called before any listener or component is registered.
        DevelopmentService.get().ifPresent(DevelopmentService::beforeApplicationRun);
        // configure application components used by Sarah Server
        ApplicationComponentBuilder<?>[] appComponentBuilders;
        // Starts empty; AutomaticRestoreChecker fills it through setObject when it produces a
        // handler. If it never does, getObject returns null, which is why every helper that
        // receives it accepts null.
        final ObjectHolder<JobMailHandler> jobMailHandlerHolder = new ObjectHolder<>();

        // Catches Throwable, so Errors as well as exceptions from component startup and from the
        // post-start steps all lead to the fallback handling below.
        try {
            //add listener
            final JobPersistenceConfiguration jobPersistenceConfiguration = new JobPersistenceConfiguration();

            // Called on each application state change and passes FeaturePreviewKey a supplier that
            // reads the license at query time; preview features count as on when the license
            // enables them or marks a test system.
            Application.addApplicationStateListener(state -> {
                FeaturePreviewKey.init(() -> {
                    return LicenseController.getInstance().getLicense().isPreviewFeaturesEnabled()
                            || LicenseController.getInstance().getLicense().isTestSystem();
                });
            });

            // These listeners are registered before Application.runWith, so they receive the state
            // changes made during component startup.
            Application.addApplicationStateListener(SarahStartStopLogger.getInstance());
            Application.addApplicationStateListener(new BackupEncryptionLegacyChecker());
            // The restore checker passes its JobMailHandler to the holder; this is the only place
            // in this class where the holder gets a value.
            Application.addApplicationStateListener(new AutomaticRestoreChecker(jobMailHandlerHolder::setObject));
            Application.addApplicationStateListener(JobSystemControl.createApplicationStateListener());
            // Last listener registered before the component list is built.
            Application.addApplicationStateListener(new SuccessfulStartCounter());

            // Components are given in this order to Application.runWith. The one
            // JobPersistenceConfiguration instance is shared by the TaskManagementConfig and
            // JobSystemControl builders. DefaultTempDirManager receives "tmpSarah" only in
            // development and null otherwise. The stage component gets a supplier, so
            // LoggerManager's actor log config is read when needed, not when the array is built.
            appComponentBuilders = new ApplicationComponentBuilder[]{
                    LoggerManager.createApplicationComponentBuilder(),
                    GarbageCollectionMonitor.createApplicationComponentBuilder(),
                    MemoryUsageManager.createApplicationComponentBuilder(),
                    SystemDatabase.createApplicationComponentBuilder(),
                    UILocaleManagerApplicationComponent.createApplicationComponentBuilder(),
                    SarahModelLocaleManager.createApplicationComponentBuilder(),
                    DefaultHelpManager.createApplicationComponentBuilder(),
                    ServerConfig.createApplicationComponentBuilder(),
                    SarahUIController.createApplicationComponentBuilder(),
                    LicenseController.createApplicationComponentBuilder(),
                    ServerHealthCheckManager.createApplicationComponentBuilder(),
                    new EmptyDOMExternalAccessManagerBuilder(),
                    SarahServerExternalAccessManager.createApplicationComponentBuilder(),
                    SarahConsole.createApplicationComponentBuilder(),
                    new AdministratorManagerBuilder(),
                    IMDBManager.createApplicationComponentBuilder(() -> new ImdbThreadPool("IMDBThread"), SarahDatabaseVersionChecker.INSTANCE),
                    SessionManager.createApplicationComponentBuilder(),
                    FileShareManager.createApplicationComponentBuilder(),

                    JettyServerManager.createApplicationComponentBuilder(),
                    RQLRequestLimitManager.createApplicationComponentBuilder(),

                    SarahDatabaseAccessExecutionHandler.createApplicationComponentBuilder(),
                    DailyInternalTask.createApplicationComponentBuilder(),
                    OLAPCacheController.createApplicationComponentBuilder(),

                    ImportExportLockingManager.createApplicationComponentBuilder(),
                    TaskManagementConfig.createApplicationComponentBuilder(jobPersistenceConfiguration),
                    JobSystemControl.createApplicationComponentBuilder(jobPersistenceConfiguration),
                    UIWorkerApplicationComponent.createApplicationComponentBuilder(),
                    TaxonomyConfigurationViewConfig.createApplicationComponentBuilder(),
                    CustomerProgramServerFileManager.createApplicationComponentBuilder(),
                    FileChecksumManager.createApplicationComponentBuilder(),
                    DurationPredictionManager.createApplicationComponentBuilder(),
                    SarahOTPKeyApplicationComponent.createApplicationComponentBuilder(),
                    DefaultTempDirManager.createApplicationComponentBuilder(
                            DevelopmentServiceUtil.isDevelopmentEnvironment() ? "tmpSarah" : null, false),
                    DynamicCompiler.createApplicationComponentBuilder(),
                    ServerStageApplicationComponent.createApplicationComponentBuilder(
                            () -> LoggerManager.getInstance().getActorLogConfig()),
                    DatabaseActorsApplicationComponent.createApplicationComponentBuilder(),
                    YouniversalAppsComponent.createApplicationComponentBuilder(),
                    MasterDataApplicationComponentImplementation.createServerApplicationComponentBuilder(),
                    WebServicesManager.createApplicationComponentBuilder()
            };

            // run!!
            Application.runWith(appComponentBuilders);

            // Check if web service updates are available.
            if (!ServerConfig.getInstance().wasStartWithoutUpdate() && DevelopmentService.get().isEmpty()) {
                // Skipped when the server was started without an update or in development. An
                // IllegalStateException from a failed web service update passes out of here into
                // the catch below and triggers fallback.
                checkWebServiceUpdates();
            }

            // Cloud manager logging of exception incidents is switched on only for cloud instances
            // and development environments.
            if (ServerConfig.getInstance().isCloudInstance() || DevelopmentServiceUtil.isDevelopmentEnvironment()) {
                // Enable logging to cloud manager
                ExceptionIncidentRecorder.getInstance().setCloudManagerLoggingEnabled(true);
            }

            // clean up temporary new program directories
            cleanupTempNewProgramDirectories();

            // The forced fallback is checked only when this start followed an update.
            if (!ServerConfig.getInstance().wasStartWithoutUpdate()) {
                // Throwing here sends control into the catch below on purpose, so the normal
                // fallback and restart path is taken.
                if (ServerConfig.getInstance().isForceFallbackAfterSwUpdate()) {
                    // forces the fallback handling below
                    throw new RuntimeException("forceFallbackAfterSwUpdate was true");
                }
            }

            // Job dispatching starts only when sendSuccessfulUpdateInfo returns true; it returns
            // false when it has requested fallback, so no jobs run on a server that is about to
            // restart.
            if (sendSuccessfulUpdateInfo(jobMailHandlerHolder.getObject())) {
                JobSystemControl.getInstance().startJobDispatching();
            }
            // Called only on the success path; on failure the handler gets prepareForRestart
            // through logErrorAndPrepareRestart instead.
            finishJobMailHandler(jobMailHandlerHolder.getObject());
        } catch (Throwable e) {
            // The exception message is embedded in the log text; safeValueOf is used for this text
            // built at runtime.
            final TextBlock errorMsg = TextBlock.safeValueOf("Server start failed. Fallback requested! Reason was: "
                    + e.getMessage());
            // Logged to the main log first, then to the job mail handler if present, then to the
            // start/stop log.
            Logger.fatal(errorMsg, e);
            // If no JobMailHandler was set, this call does nothing and only the fatal log entries
            // record the failure.
            logErrorAndPrepareRestart(jobMailHandlerHolder.getObject(), e, errorMsg);
            // The same message text is passed to the start/stop logger as a plain string together
            // with the exception.
            SarahStartStopLogger.getInstance().logStartFailed(errorMsg.stringValue(), e);

            // Both states are set together; handleRequestedRestart reads FALLBACK_REQUESTED to
            // activate the fallback and RESTART_REQUESTED to restart.
            Application.extendApplicationStateWith(SarahServerExtendedState.FALLBACK_REQUESTED);
            // Without this state handleRequestedRestart would not restart, and the server would go
            // on with startup.
            Application.extendApplicationStateWith(SarahServerExtendedState.RESTART_REQUESTED);
        }
        // Runs on both the success and failure paths and acts on whichever extended states are set
        // at this point, including those set by sendSuccessfulUpdateInfo.
        handleRequestedRestart();

        // The returned flag decides below whether the update, restart or fallback outcome is
        // written to the console.
        final boolean useFallbackVersion = VersionManager.deleteAllVersionsButCurrent();

        //delete old version directories
        deleteOldVersionDirectories();

        //remember the fallback version here while deleting the launcher config file on the next line
        final SwReleaseId fallbackVersionRequested = LauncherConfig.getVersionThatRequestedFallBack();

        //delete existing fallback configuration
        LauncherConfig.delete();

        // Read once and used both in the timing line and when comparing against the version that
        // requested fallback.
        SoftwareVersion sarahVersion = VersionService.getSoftwareVersion();

        //print the startup time
        long millis = System.currentTimeMillis();
        // Turns the start timestamp into the elapsed time; for example, started at 1000 and now
        // 4500 gives 3500 ms.
        startMillis = millis - startMillis;
        // The text is built first so the rulers printed around it can match its length.
        String message = "Sarah " + sarahVersion + " started in " + startMillis + " ms...";

        // A line of "=" as long as the message, printed above and below it.
        Logger.sout().println(FormatUtil.repeat("=", message.length()));
        Logger.sout().println(message);
        Logger.sout().println(FormatUtil.repeat("=", message.length()));

        // Clears the console status before the outcome and port messages are appended.
        SarahConsole.getInstance().clearStatus();
        // Three cases: no fallback version requested means a restart or update finished; a
        // requested version equal to the running one gets the database reimport warning; any other
        // requested version gets the update-failed warning that names that version.
        if (useFallbackVersion) {
            if (fallbackVersionRequested == null){

                // A start without update only reports a successful restart with the current
                // version; the cleanup below runs only after an update.
                if (ServerConfig.getInstance().wasStartWithoutUpdate()) {
                    SarahConsole.getInstance().appendMessage(
                            UIText.textDE("Der Neustart wurde erfolgreich durchgeführt. Die aktuelle Version ist %1.")
                                    .param("%1", Text.safeValueOf(sarahVersion.toString()))
                                    .build());
                } else {
                    // cleanup unused resources
                    try {
                        // Unused resources are cleaned up only after an update; an IOException
                        // here is logged and startup goes on.
                        CleanupProgramDataTask.deleteUnusedResources();
                    } catch (IOException e) {
                        // Only logged; the success message below is still shown.
                        Logger.fatal(UITextBlock.textGlobal("Error during cleanup of resources: %1").param("%1", Text.safeValueOf(e.getMessage())).build(), e);
                    }

                    // The same text goes to the console and to the log.
                    final UIText successfulUpdateMessage = UIText.textDE("Das Update auf Version %1 wurde erfolgreich durchgeführt.")
                            .param("%1", Text.safeValueOf(sarahVersion.toString()))
                            .build();
                    // Console output for the operator after an update.
                    SarahConsole.getInstance().appendMessage(successfulUpdateMessage);
                    // The log entry matches the console message.
                    Logger.info(successfulUpdateMessage);
                }

                // Spacer line between the outcome message and the server state message.
                SarahConsole.getInstance().appendMessage(TextBlock.valueOf(" "));

                // Read access on the system database is enough, since the license state is only
                // compared, not changed.
                final boolean blockedByOnlineUpdate = SystemDatabase.ensureReadAccessOnSystemIMDB(
                        () -> SystemDatabaseRoot.current()
                                .getLicenseModel().getLicensingState() == LicensingState.TEMPORARY_BLOCKED_BY_ONLINE_UPDATE);

                // A server still blocked by the online update gets a message asking the operator
                // to unblock it; otherwise the console reports it as ready.
                if (blockedByOnlineUpdate) {
                    SarahConsole.getInstance().appendMessage(
                            UIText.textDE("Der Server ist vorübergehend gesperrt. Bitte entsperren Sie den Server für den Betrieb.")
                                    .build());
                } else {
                    // Shown when the license state is anything other than
                    // TEMPORARY_BLOCKED_BY_ONLINE_UPDATE.
                    SarahConsole.getInstance().appendMessage(
                            UIText.textDE("Der Server ist nun wieder betriebsbereit.").build());
                }
            } else if (fallbackVersionRequested.equals(sarahVersion.toSwReleaseID())){
                // Points the operator to the server log for details.
                SarahConsole.getInstance().appendMessage(
                        UIText.textDE("Warnung: Die Datenbanken konnten nicht reimportiert werden! " +
                                "Details finden Sie in der Protokolldatei des Servers.")
                        .build());
            } else {
                // The fallback was requested by a different version, so the warning names the
                // version whose update could not be completed.
                SarahConsole.getInstance().appendMessage(
                        UIText.textDE("Warnung: Das Update auf Version %1 konnte nicht durchgeführt werden. " +
                                "Details finden Sie in der Protokolldatei des Servers.")
                                .param("%1", Text.safeValueOf(fallbackVersionRequested.toString()))
                                .build());
            }

            // Separator closes the outcome block; it is only printed when the outcome block was
            // written.
            SarahConsole.getInstance().appendMessage(TextBlock.valueOf("\n---\n"));
        }

        // Reached on every path that returns from handleRequestedRestart, so port information is
        // always the last thing shown.
        printPortInfo();
    }

    /**
     * Deletes program directories in resources which currently will not be used.
     *
     * @throws IOException if deleting the program directory fails.
     */
    private void cleanupTempNewProgramDirectories() throws IOException {
        // Declared not null; the existence check below handles a directory that is not on disk.
        @NotNull final DirectoryPath resourcesProgram = PathsUtil.getNewProgramsDir(false);
        // The installation directory's name is the ID that child directory names are compared
        // against.
        String currentInstallationId = ProgramEnvironment.get().installationDir.name();

        // If there is no new-programs directory, there is nothing to clean up.
        if (resourcesProgram.exists()) {
            // Try-with-resources closes the child listing. Names are filtered first, so files with
            // matching names are dropped by the directory check. An IOException from deleting a
            // directory leaves this method and reaches run's catch, which requests fallback.
            try (IoIterable<FileSystemPath> children = resourcesProgram.children()) {
                // restrict to legacy installation IDs or current installation ID + new installation ID GUID
                children
                    .filter(fsPath -> matchesInstallationId(fsPath.name(), currentInstallationId))
                    .filter(FileSystemPath::isExistingDirectory)
                    .map(FileSystemPath::toExistingDirectoryPath)
                    .forEach(directory -> deleteNewProgramsDir(directory));
            }
        }
    }

    /**
     * Checks, if the given serialNumber matches the given installationId:<p/>
     *  <li>Both must match exactly, or </li>
     *  <li>the candidate serial number must be the installation id followed by "-" and a GUID value</li>
     *
     * @param serialNumber String serial number to check
     * @param installationId String serial number of the current installation
     * @return boolean true, if serialNumber matches installationId
     */
    static boolean matchesInstallationId(@NotNull String serialNumber, @NotNull String installationId) {
        // Exact match, the older naming without a GUID suffix.
        if (serialNumber.equals(installationId)) {
            return true;
        }
        // Example with installationId "ABC": "ABC-123e4567-e89b-12d3-a456-426614174000" passes the
        // prefix test, the substring from index 4 is a valid GUID, so the result is true.
        // "ABC-old" fails the GUID check, and "ABCD" fails both tests, so both give false.
        if (serialNumber.startsWith(installationId + "-" )) {
            // Skips the installation ID and the "-" that follows it; the rest must be a GUID with
            // nothing after it.
            final String guidCandidate = serialNumber.substring(installationId.length() + 1);
            // Whole-string match, so a GUID followed by further text returns false.
            return uuidPattern.matcher(guidCandidate).matches();
        }
        // Neither an exact match nor ID plus "-" plus GUID.
        return false;
    }

    /**
     * Starts the update check for all configured web services. Runs after all application components are started.
     */
    private void checkWebServiceUpdates() {
        // Write access is needed because the skip toggle may be reset inside. The result is a Set,
        // so a web service installation ID that occurs twice is updated only once.
        final Set<String> requiredUpdateServiceIds = SystemDatabase.ensureWriteAccessOnSystemIMDB(() -> {
            WebServicesConfig webServicesConfig = ServerConfig.getInstance().getWebServicesConfig();
            // The skip applies to exactly one update; resetting the toggle means the next update
            // checks again.
            if (webServicesConfig.isSkipUpdateCheckDuringNextFosUpdate()) {
                // Logs the skip before resetting the toggle.
                Logger.info(Text.valueOf("Skip web services update check because it is disabled for current update."));
                // Reset the toggle to get a regular behavior again after this update.
                webServicesConfig.setSkipUpdateCheckDuringNextFosUpdate(false);
                // An empty set makes the caller return without starting any update.
                return Set.of();
            } else {
                // With web services turned off, no update is started.
                if (!webServicesConfig.active()) {
                    return Set.of();
                }
                // Maps each configured web service to its installation ID.
                return webServicesConfig.webServiceConfigs()
                        .map(WebServiceConfig::installationId)
                        .collect(Collectors.toSet());
            }
        });

        // Nothing to update.
        if (requiredUpdateServiceIds.isEmpty()) {
            return;
        }

        // IDs are handled one at a time in the set's iteration order, which Collectors.toSet does
        // not specify. The first failure throws, so the remaining IDs are not attempted in this
        // start.
        requiredUpdateServiceIds.forEach(webServiceUpdateStarter());
    }

    /**
     * Never null; returns a fresh consumer for the forEach in checkWebServiceUpdates.
     */
    @NotNull
    private Consumer<String> webServiceUpdateStarter() {
        // The lambda handles one installation ID per call.
        return installationId -> {
            try {
                // Starts the update from the download for this installation ID; success is only
                // logged.
                UpdateProgramHelper.startUpdateFromDownload(installationId);
                Logger.info(Text.valueOf(String.format(
                        "Update check for web service with installation ID '%s' was successful.",
                        installationId
                )));
            } catch (UpdateException | InterruptedException e) {
                // The message names the installation ID so the log shows which service failed.
                String errorMessage = String.format(
                        "Failed to execute update check of the web service with installation ID '%s'.",
                        installationId);
                // Rethrown unchecked with the original as cause; it passes through
                // checkWebServiceUpdates into run's catch and triggers fallback.
                throw new IllegalStateException(errorMessage, e);
            }
        };
    }

    /**
     * Returns true when job dispatching may start: the license was not blocked by an online
     * update, the report succeeded, or the license server rejected it for a reason other than
     * LICENSE_NOT_FOUND. Returns false after requesting fallback and restart.
     */
    private boolean sendSuccessfulUpdateInfo(@Nullable final JobMailHandler jobMailHandler) {
        try {
            //true if the license was temporarily blocked by the online update; then the successful update is reported
            final boolean shouldRebootAfterUpdate = SystemDatabase.ensureReadAccessOnSystemIMDB(
                    () -> SystemDatabaseRoot.current().getLicenseModel().getLicensingState() == LicensingState.TEMPORARY_BLOCKED_BY_ONLINE_UPDATE);

            // Only a server that is still blocked by the online update reports the update; in
            // every other state this method returns true without contacting the license server.
            if (shouldRebootAfterUpdate) {
                // All report values come from the same controller instance.
                final LicenseController licenseController = LicenseController.getInstance();
                final InstallationInfo installationInfo = licenseController.getInstallationInfo();
                final String serialID = licenseController.getLicense().getSerialID().stringValue();
                final String updateID = licenseController.getUpdateId();
                final int licenseRevision = licenseController.getLicenseRevision();

                // The request gets the license server host, the software update proxy settings,
                // the default timeout, an abort controller, the serial ID, the installation info
                // and the license revision; the update ID is passed only when sending.
                final SendSuccessfulUpdate sendSuccessfulUpdate = new SendSuccessfulUpdate(
                        SarahKeys.LicenseServer.LICENSE_SERVER_HOST,
                        AdminSessionPlainServletImpl.getSoftwareUpdateProxyConfig().toProxySettings(),
                        Timeouts.DEFAULT_TIMEOUT,
                        new UserAbortController(true),
                        serialID,
                        installationInfo,
                        licenseRevision
                );

                // The returned licensing result is applied after the block is lifted.
                final LicensingResult licensingResult = sendSuccessfulUpdate.sendUpdateInfo(updateID);

                // The block is lifted before the result is applied; both happen only after the
                // send succeeded without throwing.
                licenseController.unblockAfterUpdate();
                // Applies the license server's answer to the local license.
                licenseController.apply(licensingResult);
            }
        } catch (UserAbortedException | LicensingFailedException | SystemDatabaseAccessException e) {
            // Abort, licensing failure and system database access errors all lead to fallback.
            final TextBlock msg = TextBlock.safeValueOf("Update info transfer failed. Fallback requested - creating launcher.config for restart! Reason was: "
                    + e.getMessage());
            // The cause from ThrowableUtil.getCause, not the wrapper, is passed to the job mail
            // handler and the log.
            final Throwable cause = ThrowableUtil.getCause(e);
            // Does nothing when no JobMailHandler was provided.
            logErrorAndPrepareRestart(jobMailHandler, cause, msg);
            // The fatal log entry is written even when no mail handler exists.
            Logger.fatal(msg, cause);

            // Same pair of states as in run's catch, handled later by handleRequestedRestart.
            Application.extendApplicationStateWith(SarahServerExtendedState.FALLBACK_REQUESTED);
            Application.extendApplicationStateWith(SarahServerExtendedState.RESTART_REQUESTED);
            // False keeps job dispatching off, since the server is going to restart.
            return false;
        } catch (InvalidLicenseException e) {
            // Only a license the server cannot find leads to fallback; other invalid-license
            // reasons are reported but startup continues.
            final boolean shouldInitFallback = e.getReason() == InvalidLicenseException.Reason.LICENSE_NOT_FOUND;
            // Assigned in both branches below.
            final TextBlock msg;
            if (shouldInitFallback) {
                // Same wording as the fallback message above.
                msg = TextBlock.safeValueOf("Update info transfer failed. Fallback requested - creating launcher.config for restart! Reason was: "
                    + e.getMessage());
                // Fallback and restart are requested only in the LICENSE_NOT_FOUND case.
                Application.extendApplicationStateWith(SarahServerExtendedState.FALLBACK_REQUESTED);
                Application.extendApplicationStateWith(SarahServerExtendedState.RESTART_REQUESTED);
            } else {
                // No fallback: the message only records the failed transfer.
                msg = TextBlock.safeValueOf(String.format("Update info transfer failed. %s", e.getMessage()));
            }

            // Logged the same way in both branches.
            final Throwable cause = ThrowableUtil.getCause(e);
            logErrorAndPrepareRestart(jobMailHandler, cause, msg);
            Logger.fatal(msg, cause);
            // True for non-fallback reasons, so dispatching starts even though the report failed.
            return !shouldInitFallback;
        }
        // Reached when nothing needed reporting or the report succeeded.
        return true;
    }

    /**
     * Null-safe: without a handler nothing is recorded here, and callers write their own fatal log
     * entry.
     */
    private void logErrorAndPrepareRestart(@Nullable final JobMailHandler jobMailHandler,
                                           final Throwable cause,
                                           final Data<?> msg) {
        if (jobMailHandler != null) {
            // The error goes to the handler's process log before it is prepared for the restart.
            jobMailHandler.getProcessLogger().logError(cause, msg);
            // Prepares the handler for the restart instead of finishing it.
            jobMailHandler.prepareForRestart();
        }
    }

    /**
     * Null-safe counterpart of logErrorAndPrepareRestart for the success path.
     */
    private void finishJobMailHandler(@Nullable final JobMailHandler jobMailHandler) {
        if (jobMailHandler != null) {
            // Marks the handler as finished after a normal start.
            jobMailHandler.finished();
        }
    }

    /**
     * Print out an information on which port the server is currently running.
     */
    private void printPortInfo() {
        // Reads the port settings from the server configuration.
        final PortsConfig portsConfig = ServerConfig.getInstance().getPortsConfig();
        // The same console instance receives all messages below.
        final SarahConsole sarahConsole = SarahConsole.getInstance();
        // Start time stamp, followed by one line per open port.
        sarahConsole.appendMessage(UIText.textDE("Gestartet am %1")
                .param("%1", DateTime.now())
                .build()
        );
        // Each message is followed by its own newline text block.
        sarahConsole.appendMessage(TextBlock.valueOf("\n"));

        // The HTTP port is reported only when HTTP is enabled.
        if (portsConfig.isHttpEnabled()) {
            sarahConsole.appendMessage(
                    UIText.textDE("Der Server läuft auf dem Port %1.")
                    .param("%1", URIPort.valueOf(portsConfig.getHttpPort()))
                    .build()
            );
            // Newline after the HTTP port line.
            sarahConsole.appendMessage(TextBlock.valueOf("\n"));
        }

        // HTTPS counts as running only when a keystore is present; otherwise an error is shown and
        // logged instead of the port.
        if(portsConfig.isHttpsEnabled()) {
            // A missing keystore moves to the error branch.
            if(portsConfig.getKeyStore() != null) {
                // Reports the SSL port.
                sarahConsole.appendMessage(
                        UIText.textDE("Der Server läuft auf dem SSL-Port %1.")
                        .param("%1", URIPort.valueOf(portsConfig.getHttpsPort()))
                        .build()
                );
                // Newline after the SSL port line.
                sarahConsole.appendMessage(TextBlock.valueOf("\n"));
            } else {
                // Names the configured HTTPS port that could not be used.
                final UIText errorMsg = UIText.textDE("Der Server sollte auf dem SSL-Port %1 gestartet werden, es wurde jedoch kein Zertifikatsspeicher gefunden!")
                        .param("%1", portsConfig.getHttpsPort())
                        .build();
                // The error goes to the console and, below, to the fatal log.
                sarahConsole.appendMessage(errorMsg);
                // Newline after the error.
                sarahConsole.appendMessage(TextBlock.valueOf("\n"));
                // Same text as the console error.
                Logger.fatal(errorMsg);

                // With HTTP also off and HTTPS lacking a keystore, no port is open, so an extra
                // message says so.
                if(!portsConfig.isHttpEnabled()) {
                    // Additional message for the no-open-port case.
                    final UIText rootErrorMsg = UIText.DE("Beim Starten des Servers konnte kein Port geöffnet werden!");
                    // Appended to the console after the keystore error.
                    sarahConsole.appendMessage(rootErrorMsg);
                    // Also logged as fatal.
                    Logger.fatal(rootErrorMsg);
                }
            }
        }
        // Closing blank line after the port block.
        sarahConsole.appendMessage(TextBlock.valueOf("\n"));
    }

    /**
     * Helper method for deleting old version directories in the user selected database directory.
     */
    private static void deleteOldVersionDirectories(){
        // May be null when no database directory is set, in which case nothing is deleted.
        File indexFilesDir = ServerConfig.getInstance().getDirectoriesConfig().getUserSelectedDatabaseDir();
        // Only a configured directory is scanned.
        if (indexFilesDir != null) {
            // Lists the entries of the user-selected database directory.
            File[] files = indexFilesDir.listFiles();
            // java.io.File.listFiles returns null when the path is not a directory or cannot be
            // read; that is logged and the cleanup is skipped.
            if (files == null) {
                // Logs the absolute path of the directory that could not be listed.
                Logger.fatal(Text.safeValueOf("Error while listing files of user selected database directory: " + indexFilesDir.getAbsolutePath()));
                // Nothing else is deleted when listing failed.
                return;
            }

            // Entries equal to the current version are kept.
            final SwReleaseDirectory currentVersion = SarahPathes.getInstance().getCurrentVersion();

                // Only entries whose names parse as release directories and differ from the
                // current version are deleted; other files in the directory are left alone.
                Arrays.stream(files)
                        .filter(file -> SwReleaseDirectory.isValid(file.getName()))
                        .filter(file -> !SwReleaseDirectory.of(file.getName()).equals(currentVersion))
                .forEach(file -> LisaFileSupport.deleteFileAndLogExceptions(file, true));
        }
    }

    /**
     * Checked in this order: the fallback launcher config is activated before restartServer, so it
     * is in place for the restart.
     */
    private void handleRequestedRestart() {
        // FALLBACK_REQUESTED is set by run's catch or by sendSuccessfulUpdateInfo.
        if (Application.hasExtendedState(SarahServerExtendedState.FALLBACK_REQUESTED)) {
            // Activated before the restart below.
            LauncherConfig.activateFallbackToLastVersion();
        }

        // Restart is requested together with fallback on every failure path in this class.
        if (Application.hasExtendedState(SarahServerExtendedState.RESTART_REQUESTED)) {
            // Prints to the console only when not running as a service and a console exists.
            if (!ServiceUtils.isLaunchedAsService() && SarahConsole.isAvailable()) {
                // Restart notice for the operator.
                SarahConsole.getInstance().appendMessage(UIText.DE("Der Server wird neu gestartet..."));
            }
            // If restartServer returns, the restart did not happen, so the failure is logged and
            // the VM exits.
            RestartTask.restartServer(null);
            // Logged before exiting.
            Logger.fatal(Text.valueOf("Restart failed! Exiting VM"));
            // Exits the VM after a failed restart.
            Application.systemExitOK();
        }

        // A requested shutdown ends the VM here, before any console output from run.
        if (Application.hasExtendedState(SarahServerExtendedState.SHUTDOWN_REQUESTED)) {
            // Exits the VM on a shutdown request.
            Application.systemExitOK();
        }
    }


    /**
     * Called from main before the single-instance lock. A missing or unreadable ID file is
     * recorded as a failed start and ends startup with an IllegalStateException.
     */
    private static void loadInstallationId(){

        // The IOException is caught here to be reported below.
        try {
            // Reads the installation ID from the installation directory, converted to a
            // DirectoryPath through its absolute URI.
            InstallationId.materializeFromLocalFile(ProgramPaths.get(),
                    JdkFileBridge.toYdkDirectoryPath(SarahPathes.getInstance().getInstallationDir().toAbsolutePath().toUri()));

        } catch (IOException e) {
            // The text names the file the ID is expected in.
            String errorMsg = "installationID does not exist (id.ln2)";
            // The IOException is passed to the start/stop logger.
            SarahStartStopLogger.getInstance().logStartFailed(errorMsg, e);
            // Unchecked, so main does not have to declare it.
            throw new IllegalStateException(errorMsg);
        }
    }

    /**
     * Gives callers a single checked type: lock timeouts and interruptions are wrapped in
     * IOException, which cleanupTempNewProgramDirectories declares.
     */
    private static void deleteNewProgramsDir(DirectoryPath directory) throws IOException {
        // Covers the lock exceptions from CleanupUtils.
        try {
            // Deletes one new-program directory.
            CleanupUtils.deleteNewProgramsDir(directory);
        } catch (LockTimeoutException | LockInterruptedException t) {
            // The lock exception is kept as the cause of the IOException.
            throw new IOException(t);
        }
    }
}
