// Stand-in for the framework's XML setup: makes StAX use the JDK's own factories.
package com.calnolio.lisa.util.xml;

public final class LisaXMLUtil {

    private LisaXMLUtil() {}

    public static void setDefaultXMLEventFactory() {
        System.setProperty("javax.xml.stream.XMLEventFactory", "com.sun.xml.internal.stream.events.XMLEventFactoryImpl");
    }

    public static void setDefaultXMLInputFactory() {
        System.setProperty("javax.xml.stream.XMLInputFactory", "com.sun.xml.internal.stream.XMLInputFactoryImpl");
    }

    public static void setDefaultXMLOutputFactory() {
        System.setProperty("javax.xml.stream.XMLOutputFactory", "com.sun.xml.internal.stream.XMLOutputFactoryImpl");
    }
}
