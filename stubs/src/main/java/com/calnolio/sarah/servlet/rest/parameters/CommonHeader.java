// Stand-in for the framework's common HTTP headers: name and value format of a header.
package com.calnolio.sarah.servlet.rest.parameters;

public enum CommonHeader {
    CONTENT_DISPOSITION_ATTACHMENT("Content-Disposition", "attachment; filename=\"%s\"");

    private final String key;
    private final String valueFormat;

    CommonHeader(String key, String valueFormat) {
        this.key = key;
        this.valueFormat = valueFormat;
    }

    public String getKey() {
        return key;
    }

    public String createValue(String value) {
        return String.format(valueFormat, value);
    }
}
