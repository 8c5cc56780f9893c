// Stand-in for the framework's HTTP server: Jetty on loopback serving every licensed REST API and the client servlet, over HTTP and, with a key store, HTTPS.
package com.calnolio.sarah.server.web.connection;

import com.calnolio.sarah.server.config.port.PortsConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.glassfish.jersey.servlet.ServletContainer;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class JettyServerManager implements ApplicationComponent {

    private static final String CLIENT_SERVLET = "com.calnolio.sarah.server.web.connection.ClientServlet";
    private final List<String> mountedPaths = new ArrayList<>();
    private Server server;

    public static ApplicationComponentBuilder<JettyServerManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("JettyServerManager", true, JettyServerManager::new);
    }

    @Override
    public void start() throws Exception {
        PortsConfig portsConfig = ServerConfig.getInstance().getPortsConfig();
        server = new Server();
        if (portsConfig.isHttpEnabled()) {
            addConnector(new ServerConnector(server), portsConfig.getHttpPort());
        }
        if (portsConfig.isHttpsEnabled() && portsConfig.getKeyStore() != null) {
            SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
            portsConfig.getKeyStore().configure(sslContextFactory);
            addConnector(new ServerConnector(server, sslContextFactory), portsConfig.getHttpsPort());
        }
        if (server.getConnectors().length == 0) {
            return;
        }
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        for (RestApiProviderService api : ServiceLoader.load(RestApiProviderService.class)) {
            if (api.isLicensed()) {
                String path = "/rest/" + api.getName() + "/v" + api.getVersion() + "/*";
                context.addServlet(new ServletHolder(path, new ServletContainer(api.getResourceConfig())), path);
                mountedPaths.add(path);
            }
        }
        try {
            Servlet clientServlet = (Servlet) Class.forName(CLIENT_SERVLET).getDeclaredConstructor().newInstance();
            context.addServlet(new ServletHolder(clientServlet), "/servlet/*");
            mountedPaths.add("/servlet/*");
        } catch (ClassNotFoundException e) {
            Logger.warning(Text.valueOf("No client servlet present; /servlet/ is not served"));
        }
        server.setHandler(context);
        server.start();
        Logger.info(Text.valueOf("HTTP server on " + List.of(server.getConnectors()) + " serves " + mountedPaths));
    }

    private void addConnector(ServerConnector connector, int port) {
        connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        connector.setPort(port);
        server.addConnector(connector);
    }

    @Override
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }
}
