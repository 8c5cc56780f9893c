// Stand-in for the framework's REST error object: status, title and detail of one error.
package com.calnolio.sarah.servlet.rest.errorhandling;

import javax.ws.rs.core.Response;

public class ErrorObject {

    private final int status;
    private final String title;
    private String detail;

    public ErrorObject(Response.StatusType status) {
        this.status = status.getStatusCode();
        this.title = status.getReasonPhrase();
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
