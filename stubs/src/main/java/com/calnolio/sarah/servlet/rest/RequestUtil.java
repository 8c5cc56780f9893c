// Stand-in for the framework's request helper: parameter range checks and bounded reads.
package com.calnolio.sarah.servlet.rest;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.core.Response;

public final class RequestUtil {

    private RequestUtil() {
    }

    public static void checkParameterRange(String name, Long value, long min, long max) {
        if (value != null && (value < min || value > max)) {
            throw new BadRequestException("Parameter '" + name + "' must be between " + min + " and " + max + " but was " + value);
        }
    }

    public static void checkParameterRange(String name, Integer value, long min, long max) {
        checkParameterRange(name, value == null ? null : value.longValue(), min, max);
    }

    public static FilePath safeReadFile(DirectoryPath directory, String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..") || name.equals(".")) {
            throw new BadRequestException("Invalid file name: " + name);
        }
        return directory.filePathOf(name);
    }

    public static byte[] safeReadContent(HttpServletRequest request, int maxSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = request.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                if (out.size() > maxSize) {
                    throw new ClientErrorException("Request body larger than " + maxSize + " bytes", Response.Status.REQUEST_ENTITY_TOO_LARGE);
                }
            }
        }
        return out.toByteArray();
    }
}
