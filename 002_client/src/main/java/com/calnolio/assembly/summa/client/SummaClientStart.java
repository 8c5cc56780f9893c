/*
 * Boots the desktop client. main performs the process-wide setup: program paths, native library
 * directory, window tabbing, UI scaling, Windows font configuration and logging. It then calls
 * startClient. startClient keeps a second installed instance from starting, sets JVM properties
 * for Jetty and HTTP, and hands a fixed list of component builders to Application. Several steps
 * read what an earlier step set, so their order matters: program paths before the jna.tmpdir
 * lookup, and application paths before the log directory lookup. The nested listener passes the
 * model key to the apps client component after each login and clears it before logoff.
 */
package com.calnolio.assembly.summa.client;

import com.calnolio.actor.ActorAddress;
import com.calnolio.adam.client.sections.translation.ResourceBranchReportBuilder;
import com.calnolio.adam.client.sections.translation.TranslationManager;
import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.lisa.application.viewconfig.TaxonomyConfigurationViewConfig;
import com.calnolio.lisa.connections.olap.ln.as.ColumnRemarkHelper;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.JettyLogger;
import com.calnolio.lisa.log.ServerAppender;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.lisa.scaling.UIScalingManagerServiceApplicationComponent;
import com.calnolio.lisa.ui.ExternalNavigationHandler;
import com.calnolio.lisa.ui.FontConfiguration;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.compiler.DynamicCompiler;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;
import com.calnolio.lisa.util.filehandling.FileChecksumManager;
import com.calnolio.lisa.util.filehandling.TempDirManager;
import com.calnolio.osnative.NativeAccess;
import com.calnolio.osnative.functions.SD11875Functions;
import com.calnolio.platform_client.YouniversalAppsClientComponent;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.ProgramPaths;
import com.calnolio.sarah.client.SarahClientOTPKeyApplicationComponent;
import com.calnolio.sarah.client.actor.ClientStageApplicationComponent;
import com.calnolio.sarah.client.apps.SarahClientIDECommunicationHandlerApplicationComponent;
import com.calnolio.sarah.client.communication.CustomerProgramFileManager;
import com.calnolio.sarah.client.communication.DefaultSarahConnectionController;
import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.communication.SarahConnectionListener;
import com.calnolio.sarah.client.config.SarahModelClientConfig;
import com.calnolio.sarah.client.corporatedesign.CorporateDesignResourceManager;
import com.calnolio.sarah.client.healthcheck.ClientHealthCheckManager;
import com.calnolio.sarah.client.healthcheck.plugins.ClientHealthCheckPlugin;
import com.calnolio.sarah.client.help.SarahClientHelpManager;
import com.calnolio.sarah.client.log.LoggerManager;
import com.calnolio.sarah.client.misc.ResourceManager;
import com.calnolio.sarah.client.sections.attribute.SarahClientModelLocaleManager;
import com.calnolio.sarah.client.tree.nodetype.NodeMetaInfoApplicationComponent;
import com.calnolio.sarah.shared.log.SLFLogger;
import com.calnolio.singleinstance.SingleInstance;
import com.calnolio.singleinstance.SingleInstanceManager;
import com.calnolio.summa.client.LNLPExternalNavigationHandler;
import com.calnolio.summa.client.SummaClientExternalNavigationHandlerBuilder;
import com.calnolio.summa.client.SummaClientUIController;
import com.calnolio.summa.client.SummaDOMExternalAccessManagerBuilder;
import com.calnolio.summa.client.SummaExternalAccessManager;
import com.calnolio.summa.client.misc.AccountManager;
import com.calnolio.summa.client.misc.ExcelSocketTask;
import com.calnolio.summa.client.sections.counterbooking.CounterBookingRulesDataModelManager;
import com.calnolio.summa.client.sections.transactiontype.TransactionTypeHandler;
import com.calnolio.summa.client.sections.user.permissions.permissionbuilder.PermissionBuilderFactory;
import com.calnolio.summa.client.serveraccess.DimensionAccess;
import com.calnolio.summa.client.serveraccess.IntervallUpdater;
import com.calnolio.summa.client.serveraccess.LEPUsageManager;
import com.calnolio.ui_scaling.service.UIScaleFeatureToggle;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.nio.file.Path;
import java.util.Collections;

import ln.application.Application;
import ln.application.cache.CollectionBasedCacheContent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.base_backstage.log.Log;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UUID;
import ln.base_log.Logger;
import ln.base_util.SystemUtil;
import ln.ui_worker.UIWorkerApplicationComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static startup methods and a nested listener; it has no instance state.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SummaClientStart {

    /**
     * The start time is taken first, so the reported duration covers all setup up to the return of
     * startClient. A second instance ends inside startClient through System.exit and never prints
     * it.
     */
    public static void main(final String[] args) {

        var startTime = System.currentTimeMillis();

        // Runs only when a DevelopmentService implementation is found, and must come before the
        // next line, which reads ProgramPaths.
        DevelopmentService.get().ifPresent(DevelopmentService::initProgramPaths);
        // JNA reads the jna.tmpdir system property to pick where it unpacks native libraries, so
        // this is set before NativeAccess is queried on the next line.
        System.setProperty("jna.tmpdir", ProgramPaths.get().programDataDirectory.resourceDirectory.directoryPathOf("nativelibs/jna").toString());
        // Skipped quietly when the native function set is not available on this platform.
        NativeAccess.get(NativeAccess.Functions.SD_11875).ifPresent(SD11875Functions::disableAutomaticWindowTabbing);
        initUiScaling();
        // On Windows, AWT is pointed at a generated font configuration file. If the file cannot be
        // created, the stack trace is printed and startup goes on with the default font
        // configuration.
        if (SystemUtil.isWindows()) {
            try {
                System.setProperty("sun.awt.fontconfig", FontConfiguration.createFontConfigTmpFile().toAbsolutePath().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A second development hook that runs after the native and font setup and before logging
        // starts.
        DevelopmentService.get().ifPresent(DevelopmentService::initDevelopmentEnvironment);

        setErrorLogLevel();
        // Must come before the log directory lookup below. startClient also casts these paths back
        // to InstallationApplicationPathes to find the installation directory.
        Application.setApplicationPaths(new InstallationApplicationPathes());
        File logDir = Application.getApplicationPaths().getLogDir();
        // SLF4J output goes to an "slf4j" subdirectory of the log directory, under the name
        // "clark".
        SLFLogger.start(Path.of(logDir.getPath(), "slf4j").toString(), "clark");
        Logger.start(DefaultLogEntryFactory.create(), logDir);
        // Two appenders are added, one writing to clark.lnlog and one buffering entries in
        // clark_log_to_server.temp. They are registered with different boolean flags.
        Logger.addAppender(new TextFileAppender(new File(logDir, "clark.lnlog")), true);
        Logger.addAppender(new ServerAppender(new File(logDir, "clark_log_to_server.temp")), false);

        // Installed only after Logger.start, because the filter is registered on the running
        // Logger.
        installLogFilter();

        IconService.get().preloadIcons();

        var environment = ProgramEnvironment.get();

        startClient(environment);

        // The banner lines repeat "=" as many times as the message is long. For example, a
        // 45-character message gets two lines of 45 "=" signs.
        String message = "Examplesoft Desktop started in " + (System.currentTimeMillis() - startTime) + " ms...";
        Logger.sout().println("=".repeat(message.length()));
        Logger.sout().println(message);
        Logger.sout().println("=".repeat(message.length()));
    }

    /**
     * A message "Could not create font X" with no exception makes the filter return true, so the
     * entry is dropped. The same message with an exception attached returns false and is kept, as
     * is any other message.
     */
    private static void installLogFilter() {
        // Filters out font creation messages that carry no exception
        Logger.addLogEntryFilter(logEntry -> {
            // Checked before the message text, so an entry carrying an exception is never dropped,
            // whatever it says.
            if (logEntry.getException() != null) return false;

            String msg = logEntry.getMessage().toString();
            if (!msg.startsWith("Could not create font ")) return false;

            return true;
        });
    }

    private static void initUiScaling() {
        UIScaleFeatureToggle.initScalingProperty();
    }

    private static void setErrorLogLevel() {
        Log.setLevel(Log.Level.ERROR);
    }

    /**
     * Runs after logging is set up, because the single-instance error handler and the exit message
     * both use Logger.
     */
    private static void startClient(@NotNull ProgramEnvironment environment) {

        // Allow only one instance of clark started if we are not in development environment
        SingleInstance singleClark;
        // The lock is tied to the installation directory, with Logger::fatal as its error
        // callback. An IOException becomes an IllegalStateException that leaves main uncaught and
        // stops startup.
        try {
            singleClark = SingleInstanceManager.initSingleInstance(
                    ((InstallationApplicationPathes) Application.getApplicationPaths()).getInstallationDir(),
                    Logger::fatal);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }

        // In a development environment this branch is skipped even when another instance holds the
        // lock, so several development instances can run side by side.
        if (!DevelopmentServiceUtil.isDevelopmentEnvironment() && !singleClark.isLocal()) {
            // A navigation URL built from the program environment is forwarded to the running
            // instance. Without one, only an info message is logged. Either way, this process then
            // exits with status 0.
            var initialNavigationUrl = ExternalNavigationHandler.createInitialNavigationUrl(environment);
            if (initialNavigationUrl != null) {
                singleClark.sendNewActivation(initialNavigationUrl);
            } else {
                Logger.info(UIText.DE("Der Examplesoft Desktop wurde bereits gestartet!"));
            }
            System.exit(0);
            // Kept for control flow only; System.exit does not return normally.
            return;
        }

        // The Jetty properties route Jetty logging to JettyLogger, switch its level off and
        // suppress its logger announcement. They must be set before any component starts Jetty.
        System.setProperty("org.eclipse.jetty.util.log.class", JettyLogger.class.getName());
        System.setProperty("org.eclipse.jetty.LEVEL", "OFF");
        System.setProperty("org.eclipse.jetty.util.log.announce", "false");

        // Lets HttpURLConnection send headers the JDK normally restricts. The default
        // CookieHandler is then cleared, so HttpURLConnection keeps no cookies process-wide.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        CookieHandler.setDefault(null);

        // Makes the SingleInstance obtained above available under
        // LNLPExternalNavigationHandler.CACHE_ID for code that looks it up in the application
        // cache.
        Application.getApplicationCache().addCacheContent(LNLPExternalNavigationHandler.CACHE_ID,
                new CollectionBasedCacheContent(Collections.singleton(singleClark)));

        // The same controller object is given to both the SarahAccessBridge builder and the
        // ClientStageApplicationComponent builder below, so both work with one shared connection
        // controller.
        DefaultSarahConnectionController sarahConnectionController = new DefaultSarahConnectionController();

        // The builders are passed in the order listed. The bridge receives the Excel socket
        // listener and the model key listener. The temporary directory manager gets the name
        // "tmpSumma" only in a development environment and null otherwise.
        Application.runInEventDispatchThreadWith(
                SarahModelClientConfig.createApplicationComponentBuilder(environment),
                LoggerManager.createApplicationComponentBuilder(),
                UIWorkerApplicationComponent.createApplicationComponentBuilder(),
                GarbageCollectionMonitor.createApplicationComponentBuilder(),
                UILocaleManagerApplicationComponent.createApplicationComponentBuilder(),
                UIScalingManagerServiceApplicationComponent.createApplicationComponentBuilder(),
                SarahClientModelLocaleManager.createApplicationComponentBuilder(),
                SarahClientHelpManager.createApplicationComponentBuilder(),
                ClientHealthCheckManager.createApplicationComponentBuilder(ClientHealthCheckPlugin.class),
                SarahAccessBridge.createApplicationComponentBuilder(
                        sarahConnectionController,
                        new ExcelSocketTask.ConnectionListener(),
                        new ModelKeyConnectionListener()),
                SummaClientUIController.createApplicationComponentBuilder(),
                new SummaClientExternalNavigationHandlerBuilder(environment),
                SummaClient.createApplicationComponentBuilder(),
                TempDirManager.createApplicationComponentBuilder(),
                new SummaDOMExternalAccessManagerBuilder(),
                SummaExternalAccessManager.createApplicationComponentBuilder(),
                SarahClientIDECommunicationHandlerApplicationComponent.createApplicationComponentBuilder(-1, UUID.NIL),
                ColumnRemarkHelper.createApplicationComponentBuilder(),
                CorporateDesignResourceManager.createApplicationComponentBuilder(),
                TaxonomyConfigurationViewConfig.createApplicationComponentBuilder(),
                FileChecksumManager.createApplicationComponentBuilder(),
                ResourceManager.createApplicationComponentBuilder(),
                IntervallUpdater.createApplicationComponentBuilder(),
                AccountManager.createApplicationComponentbuilder(),
                DimensionAccess.createApplicationComponentBuilder(),
                LEPUsageManager.createApplicationComponentbuilder(),
                CounterBookingRulesDataModelManager.createApplicationComponentBuilder(),
                TransactionTypeHandler.createApplicationComponentBuilder(),
                TranslationManager.createApplicationComponentBuilder(),
                SarahClientOTPKeyApplicationComponent.createApplicationComponentBuilder(),
                CustomerProgramFileManager.createApplicationComponentBuilder(),
                ResourceBranchReportBuilder.createApplicationComponentBuilder(),
                PermissionBuilderFactory.createApplicationComponentBuilder(),
                NodeMetaInfoApplicationComponent.createApplicationComponentBuilder(),
                DefaultTempDirManager.createApplicationComponentBuilder(DevelopmentServiceUtil.isDevelopmentEnvironment() ? "tmpSumma" : null, false),
                DynamicCompiler.createApplicationComponentBuilder(),
                ClientStageApplicationComponent.createApplicationComponentBuilder(sarahConnectionController),
                YouniversalAppsClientComponent.createApplicationComponentBuilder()
        );
    }

    /**
     * Keeps the apps client component's model key in step with the Sarah session: it is set after
     * each login and cleared before each logoff.
     */
    private static final class ModelKeyConnectionListener implements SarahConnectionListener {

        @Override
        public void postLogin() {
            // The key is turned into a string once and used both as the model key and as the actor
            // name. The actor address is named "Apps" and carries the remote stage alias "LNFOS".
            var modelKey = String.valueOf(SarahAccessBridge.getInstance().getModelKey());
            YouniversalAppsClientComponent.instance().setModelKey(modelKey, ActorAddress.of(modelKey, "Apps").withRemoteStageAlias("LNFOS"));
        }

        @Override
        public void preLogoff() {
            // Clearing both values leaves the component without a model until the next postLogin
            // sets them again.
            YouniversalAppsClientComponent.instance().setModelKey(null, null);
        }

    }
}
