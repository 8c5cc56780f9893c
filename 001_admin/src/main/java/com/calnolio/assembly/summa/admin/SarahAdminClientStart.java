/*
 * Starts the administrator client process. main sets up program paths, the native temp folder, UI
 * scaling and, on Windows, the font configuration. It then opens the log directory and starts the
 * SLF4J bridge and the own logger with a text file appender and a server appender. Next it claims
 * the single-instance lock in the installation directory: outside development, only the local
 * instance may go on, and any other launch hands activation over and exits. The surviving process
 * starts all component builders on the event dispatch thread and prints its start time in a
 * banner.
 */
package com.calnolio.assembly.summa.admin;

import com.calnolio.common.dom.base.EmptyDOMExternalAccessManagerBuilder;
import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.lisa.application.viewconfig.TaxonomyConfigurationViewConfig;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.JettyLogger;
import com.calnolio.lisa.log.ServerAppender;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.lisa.ui.FontConfiguration;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;
import com.calnolio.lisa.util.filehandling.FileChecksumManager;
import com.calnolio.lisa.util.filehandling.TempDirManager;
import com.calnolio.osnative.NativeAccess;
import com.calnolio.osnative.functions.SD11875Functions;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.ProgramPaths;
import com.calnolio.sarah.admin.SarahAdminClientConfig;
import com.calnolio.sarah.admin.SarahAdminClientUIController;
import com.calnolio.sarah.client.DefaultExternalNavigationHandlerBuilder;
import com.calnolio.sarah.client.SarahClientOTPKeyApplicationComponent;
import com.calnolio.sarah.client.actor.ClientStageApplicationComponent;
import com.calnolio.sarah.client.communication.DefaultSarahConnectionController;
import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.healthcheck.ClientHealthCheckManager;
import com.calnolio.sarah.client.healthcheck.plugins.AdminHealthCheckPlugin;
import com.calnolio.sarah.client.help.SarahClientHelpManager;
import com.calnolio.sarah.client.log.LoggerManager;
import com.calnolio.sarah.client.misc.ResourceManager;
import com.calnolio.sarah.shared.log.SLFLogger;
import com.calnolio.singleinstance.SingleInstance;
import com.calnolio.singleinstance.SingleInstanceManager;
import com.calnolio.ui_scaling.service.UIScaleFeatureToggle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import ln.application.Application;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_log.Logger;
import ln.base_util.SystemUtil;
import ln.ui_worker.UIWorkerApplicationComponent;

import calnolio.api.dashboard.fidataaccess.LicenseSupplierExternalAccessManager;

@SuppressWarnings("deprecation")
public class SarahAdminClientStart
{
    public static void main(String args[])
    {
        // Taken first so the reported duration covers all setup, including paths, logging and the
        // single-instance check.
        long startTime = System.currentTimeMillis();

        try
        {
            // Runs only when DevelopmentService.get() yields a value; otherwise program paths are
            // left as they are.
            DevelopmentService.get().ifPresent(DevelopmentService::initProgramPaths);

            // the jna temp folder depends on ProgramPathes/DevelopmentService
            System.setProperty("jna.tmpdir", ProgramPaths.get().programDataDirectory.resourceDirectory
                    .directoryPathOf("nativelibs/jna").toString());

            // disable window tabbing
            NativeAccess.get(NativeAccess.Functions.SD_11875).ifPresent(SD11875Functions::disableAutomaticWindowTabbing);

            initUIScaling();

            if (SystemUtil.isWindows())
            {
                // use a temporary font configuration file
                try
                {
                    System.setProperty("sun.awt.fontconfig",
                            FontConfiguration.createFontConfigTmpFile().toAbsolutePath().toString());
                }
                catch (IOException e)
                {
                    // A failed temp file only prints the stack trace, and startup goes on without
                    // the font configuration property.
                    e.printStackTrace();
                }
            }

            DevelopmentService.get().ifPresent(DevelopmentService::initDevelopmentEnvironment);
            Application.setApplicationPaths(new InstallationApplicationPathes());

            // The log directory comes from the installation paths set just above, so
            // setApplicationPaths must run first.
            File logDir = Application.getApplicationPaths().getLogDir();
            SLFLogger.start(Path.of(logDir.getPath(), "slf4j").toString(), "sam");

            Logger.start(DefaultLogEntryFactory.create(), logDir);
            Logger.addAppender(new TextFileAppender(new File(logDir, "sam.lnlog")), true);

            Logger.addAppender(new ServerAppender(new File(logDir, "sam_log_to_server.temp")), false);

            // Set before the components are started below, so the Jetty logger class is already
            // chosen when they run.
            System.setProperty("org.eclipse.jetty.util.log.class", JettyLogger.class.getName());

            ProgramEnvironment env = ProgramEnvironment.get();

            SingleInstance singleInstance = null;

            try
            {
                singleInstance = SingleInstanceManager
                        .initSingleInstance(InstallationApplicationPathes.getInstance().getInstallationDir(), Logger::fatal);
            }
            catch (IOException e)
            {
                // A lock failure stops startup as an unchecked exception, which the outer catch
                // passes on.
                throw new IllegalStateException(e);
            }

            // Development runs always continue, even when another instance holds the lock;
            // otherwise only an instance whose isLocal is true goes on.
            boolean mayContinue = DevelopmentServiceUtil.isDevelopmentEnvironment() || singleInstance.isLocal();

            if (!mayContinue)
            {
                // Asks the already running instance to activate itself, then ends this process;
                // the return is reached only if exit does not end it.
                singleInstance.sendNewActivation();
                System.exit(0);
                return;
            }

            // The same controller instance goes to both the access bridge and the client stage
            // component below.
            DefaultSarahConnectionController connectionController = new DefaultSarahConnectionController();

            // The license supplier reads the license from the access bridge through a lambda, so
            // it is fetched only when asked for, not while the builders are created. The temp dir
            // manager gets the name "tmpAdmin" in development and null otherwise.
            Application.runInEventDispatchThreadWith(
                    SarahAdminClientConfig.createApplicationComponentBuilder(env),
                    LoggerManager.createApplicationComponentBuilder(),
                    GarbageCollectionMonitor.createApplicationComponentBuilder(),
                    UILocaleManagerApplicationComponent.createApplicationComponentBuilder(),
                    new DefaultApplicationComponentBuilder(ModelLocaleManager.APPLICATION_COMPONENT_ID, false,
                            ModelLocaleManager::new),
                    SarahClientHelpManager.createApplicationComponentBuilder(),
                    SarahAccessBridge.createApplicationComponentBuilder(connectionController),
                    SarahAdminClientUIController.createApplicationComponentBuilder(singleInstance),
                    new DefaultExternalNavigationHandlerBuilder(), SarahAdminClient.createApplicationComponentBuilder(),
                    TempDirManager.createApplicationComponentBuilder(),
                    new EmptyDOMExternalAccessManagerBuilder(),
                    LicenseSupplierExternalAccessManager.createApplicationComponentBuilder(
                            () -> SarahAccessBridge.getInstance().getLicense()),
                    UIWorkerApplicationComponent.createApplicationComponentBuilder(),
                    TaxonomyConfigurationViewConfig.createApplicationComponentBuilder(), FileChecksumManager.createApplicationComponentBuilder(),
                    ResourceManager.createApplicationComponentBuilder(),
                    SarahClientOTPKeyApplicationComponent.createApplicationComponentBuilder(),
                    DefaultTempDirManager.createApplicationComponentBuilder(DevelopmentServiceUtil.isDevelopmentEnvironment() ? "tmpAdmin" : null, false),
                    ClientHealthCheckManager.createApplicationComponentBuilder(AdminHealthCheckPlugin.class),
                    ClientStageApplicationComponent.createApplicationComponentBuilder(connectionController));

            //Visualize start time
            long startDuration = System.currentTimeMillis() - startTime;
            // Example: a 1234 ms start gives a 51-character message, so the lines above and below
            // are 51 equals signs each.
            String startupMessage = "CalnoLio.Server Administrator started in " + startDuration + " ms...";
            Logger.sout().println("=".repeat(startupMessage.length()));
            Logger.sout().println(startupMessage);
            Logger.sout().println("=".repeat(startupMessage.length()));
        }
        catch (Throwable e)
        {
            // rethrow never returns; the throw keyword only satisfies the compiler, and the caught
            // throwable itself leaves main without being wrapped.
            throw rethrow(e);
        }
    }

    private static void initUIScaling()
    {
        UIScaleFeatureToggle.initScalingProperty();
    }

    // Rethrows the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at the call site and the cast is erased, so checked
        // exceptions pass through without a throws clause.
        throw (T) thrown;
    }

}
