// Stand-in for the framework's Jetty logger: plain, Jetty's own stderr log honouring org.eclipse.jetty.LEVEL.
package com.calnolio.lisa.log;

import org.eclipse.jetty.util.log.StdErrLog;

public class JettyLogger extends StdErrLog {
}
