/*
 * Serves the AutoTaskClient log files over REST. The collection path returns JSON metadata for the
 * files lying directly in the log folder, and /{fileName} returns one file as a download. Both
 * methods check the job-config permission first and take the folder from logDirectory, which
 * LogFileHelper then searches.
 */
package com.calnolio.assembly.summa.server.rest.admin.log;

import com.calnolio.assembly.summa.server.rest.admin.log.request.LogFile;
import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.parameters.CommonHeader;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

@Path("/atc")
public class AtcLogResource {

    /**
     * Collects information about log files of the AutoTaskClient. This method provides only information from files that
     * are present in the log folder, not from files that are in subfolders.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response logFiles() throws IOException {
        // The check runs before the folder is read, so the listing is built only after the
        // permission check has passed.
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);
        final List<LogFile> logFiles = LogFileHelper.listLogFiles(logDirectory());
        return Response.ok(logFiles).build();
    }

    /**
     * Downloads a log file of the AutoTaskClient.
     */
    @GET
    @Path("/{fileName}")
    public Response logFile(@PathParam("fileName") String fileName) throws IOException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);
        // Unlike the listing, this lookup descends into every subfolder and ignores case, so a
        // request for AUTOTASKCLIENT_1.LOG matches autotaskclient_1.log at any depth.
        final Optional<java.nio.file.Path> optionalFilePath = LogFileHelper.findLogFile(fileName, logDirectory());
        // The attachment header carries the found file's actual name, not the spelling from the
        // request; an empty Optional becomes a 404 with no body.
        return optionalFilePath
                .map(path -> Response
                        .ok(path.toFile())
                        .header(CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.getKey(), CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.createValue(path.getFileName().toString()))
                        .build())
                .orElseGet(() -> Response.status(Response.Status.NOT_FOUND).build());
    }

    /**
     * @return The logging directory.
     */
    @NotNull
    java.nio.file.Path logDirectory() {
        // Resolved on every call, so both endpoints always use the log folder the installation
        // paths currently report.
        return InstallationApplicationPathes.getInstance().getLogDir().toPath();
    }
}
