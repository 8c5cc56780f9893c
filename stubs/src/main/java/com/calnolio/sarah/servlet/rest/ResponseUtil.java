// Stand-in for the framework's response helper: JSON, JSON error and file download responses.
package com.calnolio.sarah.servlet.rest;

import com.calnolio.sarah.servlet.rest.errorhandling.ErrorObject;
import com.calnolio.sarah.servlet.rest.parameters.CommonHeader;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.time.point.DateTime;

public final class ResponseUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ResponseUtil() {
    }

    public static Response createJsonResponse(Object value) {
        return Response.ok(toJson(value), MediaType.APPLICATION_JSON_TYPE).build();
    }

    public static Response createErrorsJsonResponse(ErrorObject... errors) {
        return Response.status(errors[0].getStatus())
                .entity(toJson(Map.of("errors", List.of(errors))))
                .type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    public static Response.ResponseBuilder createFileStreamResponse(Path file, MediaType mediaType) {
        return createFileStreamResponse(file, mediaType, file.getFileName().toString());
    }

    public static Response.ResponseBuilder createFileStreamResponse(Path file, MediaType mediaType, String fileName) {
        return Response.ok(file.toFile(), mediaType)
                .header(CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.getKey(),
                        CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.createValue(fileName));
    }

    public static String toIso8601Utc(DateTime dateTime) {
        return dateTime.isNIL() ? null : Instant.ofEpochMilli(dateTime.toEpochMilli()).toString();
    }

    private static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new InternalServerErrorException(e);
        }
    }
}
