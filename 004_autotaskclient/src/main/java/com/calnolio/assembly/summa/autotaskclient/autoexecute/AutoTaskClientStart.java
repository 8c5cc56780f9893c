/*
 * Command line client run for the job system. It parses the arguments, starts logging into a
 * per-run file, applies any proxy options, starts the client components with one shared connection
 * controller, logs in, and asks the server's auto task servlet to execute each task OID in
 * argument order. Every result goes to the log and to standard output. Any exception on the way is
 * handed to the connection controller; otherwise the process exits with status 0.
 */
package com.calnolio.assembly.summa.autotaskclient.autoexecute;

import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.sarah.client.actor.ClientStageApplicationComponent;
import com.calnolio.sarah.client.autoexecute.AutoExecuteArgumentParser;
import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.communication.VirtualSocket;
import com.calnolio.sarah.client.communication.framework.servlet.ServletAccess;
import com.calnolio.sarah.client.config.ClientSettings;
import com.calnolio.sarah.shared.autoexecute.AutoTaskServlet;
import com.calnolio.sarah.shared.autoexecute.ProxyParameter;
import com.calnolio.sarah.shared.autoexecute.TaskParameter;

import java.io.File;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.http.HttpClient;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import ln.application.Application;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Entry point of the AutoTask client: logs in with the task user, has the server run each given task OID and
 * exits with 0 when all ran; an unexpected exception ends the program with a failure status.
 */
public final class AutoTaskClientStart
{
    /**
     * There are no instances; everything runs in the static main.
     */
    private AutoTaskClientStart()
    {
    }

    /**
     * The unchecked warning is for the OID argument, which is cast to List<Long> from the parsed
     * map.
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args)
    {
        // Bad arguments are reported with the usage and end the process here.
        final Map<String, Object> arguments = UsageHelper.parseArguments(args);

        // Paths must be set before the log directory is looked up, since the default log directory
        // comes from them.
        Application.setApplicationPaths(new InstallationApplicationPathes());
        final Object logDirArgument = arguments.get(AutoExecuteArgumentParser.LOGDIR);
        final File logDir = logDirArgument == null ? Application.getApplicationPaths().getLogDir() : new File((String) logDirArgument);
        Logger.start(DefaultLogEntryFactory.create(), logDir, true);
        // The timestamp in the file name goes down to milliseconds, so runs started in the same
        // second get separate files; readers find them by the autotaskclient_ prefix and the
        // .lnlog suffix.
        Logger.addAppender(new TextFileAppender(new File(logDir, "autotaskclient_"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS")) + ".lnlog")), true);

        final AutoTaskConnectionController connectionController = new AutoTaskConnectionController();
        try
        {
            // Proxy options are applied before the components start and before login, so the login
            // request already uses them.
            useProxyOptions(arguments);
            Application.runWith(SarahAccessBridge.createApplicationComponentBuilder(connectionController),
                    ClientStageApplicationComponent.createApplicationComponentBuilder(connectionController));
            SarahAccessBridge.getInstance().login((String) arguments.get(TaskParameter.USER.getTaskParameterName()),
                    (String) arguments.get(TaskParameter.PASSWORD.getTaskParameterName()));

            final AutoTaskServlet servlet = (AutoTaskServlet) ServletAccess.get(AutoTaskServlet.class);
            // OIDs run one after another. An exception on one skips the rest, because it leaves
            // the loop for the catch below.
            for (final Long oid : (List<Long>) arguments.get(TaskParameter.OID.getTaskParameterName()))
            {
                // Also on stdout, so the server's job run keeps it in its process log.
                final String result = servlet.executeTask(oid);
                Logger.info(Text.valueOf(result));
                Logger.sout().println(result);
            }
        }
        catch (final Exception e)
        {
            // Shuts the program down with a failure status (alwaysShutdownOnUnexpectedException).
            connectionController.handleUnexpectedException(e);
        }
        // The test expects status 0 for a run in which every OID was executed.
        Application.systemExitOK();
    }

    // Hands the proxy options on to the client connection as the usage describes them; without any, nothing changes.
    private static void useProxyOptions(final Map<String, Object> arguments)
    {
        // All five options are optional strings. The mode is checked first, so proxymode=3 goes
        // direct even when a proxy server is also given, and a server named noproxy does the same.
        final String mode = (String) arguments.get(ProxyParameter.MODE.getParameterName());
        final String server = (String) arguments.get(ProxyParameter.SERVER.getParameterName());
        final String port = (String) arguments.get(ProxyParameter.PORT.getParameterName());
        final String user = (String) arguments.get(ProxyParameter.USER.getParameterName());
        final String password = (String) arguments.get(ProxyParameter.PASSWORD.getParameterName());
        if ("3".equals(mode) || "noproxy".equals(server))
        {
            VirtualSocket.useProxy(HttpClient.Builder.NO_PROXY, null);
        }
        else if ("2".equals(mode))
        {
            // Read when the default proxy selector is made, which happens here first.
            System.setProperty("java.net.useSystemProxies", "true");
            VirtualSocket.useProxy(ProxySelector.getDefault(), null);
        }
        else if ("4".equals(mode))
        {
            final ClientSettings settings = ClientSettings.get();
            // Mode 4 takes host and port from the client settings and goes direct when no host is
            // set.
            VirtualSocket.useProxy(settings.proxyHost() == null ? HttpClient.Builder.NO_PROXY
                    : ProxySelector.of(new InetSocketAddress(settings.proxyHost(), settings.proxyPort())), null);
        }
        else if (mode != null || server != null || port != null)
        {
            VirtualSocket.useProxy(ProxySelector.of(new InetSocketAddress(server, Integer.parseInt(port))), user == null ? null : new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(user, password.toCharArray());
                }
            });
        }
    }
}
