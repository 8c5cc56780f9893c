// Stand-in for the framework's process log: a tree of named, timed steps kept as an XML element.
package com.calnolio.sarah.server.jobsystem;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_encode.Encodings;
import ln.xml.LNElement;

public final class ProcessLogger {

    private final LNElement element;

    public ProcessLogger() {
        this(new LNElement("processLog"));
    }

    private ProcessLogger(LNElement element) {
        this.element = element;
    }

    // Adds a step named by the given data, started now; the returned logger adds its sub-steps.
    public ProcessLogger log(Data<?> name) {
        final LNElement child = new LNElement("step");
        child.setAttribute("nameData", Encodings.encodeToXML(name));
        child.setAttribute("startTime", String.valueOf(System.currentTimeMillis()));
        element.addContent(child);
        return new ProcessLogger(child);
    }

    public void logError(Throwable cause, Data<?> message) {
        log(message).log(Text.valueOf(String.valueOf(cause)));
    }

    public LNElement getElement() {
        return element;
    }
}
