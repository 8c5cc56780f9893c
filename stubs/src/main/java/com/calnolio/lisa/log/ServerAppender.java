// Stand-in for the framework's server appender: keeps the entries meant for the server in a local file.
package com.calnolio.lisa.log;

import java.io.File;

public class ServerAppender extends TextFileAppender {

    public ServerAppender(File file) {
        super(file);
    }
}
