package com.calnolio.assembly.summa.server.rest.admin.log;

import com.calnolio.assembly.summa.server.rest.admin.log.job.ExtractJobFileProcessLogUseCase;
import com.calnolio.assembly.summa.server.rest.admin.log.job.filter.ExtractJobFileLogFilter;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/jobs")
public class JobsFileLogResource {

    /**
     * Uses hyphens only, so the timestamp can be placed directly inside a download file name.
     */
    static final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
    private static final String fileExtension = ".txt";

    private final ExtractJobFileProcessLogUseCase processLogUseCase = new ExtractJobFileProcessLogUseCase();

    /**
     * Extracts the process log of the last execution of a job file from the server logs and
     * returns it as a text file download.
     */
    @GET
    @Path("/{jobFileName}")
    @Produces(MediaType.TEXT_PLAIN)
    public Response lastExecutionLog(
            @PathParam("jobFileName") final String jobFileName,
            @QueryParam("LAST_EXECUTION") @DefaultValue("true") final boolean lastExecution
    ) {
        // Checked before any server log is read.
        PermissionsUtils.ensurePermissionsGranted(Set.of(UserPermissions.ServerPermissions.JobConfigPermission,
                UserPermissions.ServerPermissions.WorkspaceLogsPermission));
        final ExtractJobFileLogFilter filter = new ExtractJobFileLogFilter(
                jobFileName,
                lastExecution
        );
        // The log is fully extracted before the response is built; only writing the lines is
        // deferred. An unknown job or LAST_EXECUTION=false yields an empty file with status 200.
        // The file name is percent-encoded, so it stays one plain header token.
        return Response.ok(new LinesStreamingOutput(processLogUseCase.getProcessLog(filter)))
                .header("Content-Disposition", "attachment; filename=" + URLEncoder.encode(downloadFileName(jobFileName), StandardCharsets.UTF_8))
                .build();
    }

    /**
     * Spaces become underscores and the UTC timestamp follows the name directly, e.g. "daily job"
     * gives "daily_job" + timestamp + ".txt".
     */
    private String downloadFileName(final String jobFileName) {
        final var timestamp = LocalDateTime.now(ZoneOffset.UTC);
        return jobFileName.replace(" ", "_") + timestamp.format(timestampFormat) + fileExtension;
    }

    private static final class LinesStreamingOutput implements StreamingOutput {

        private final List<String> lines;

        public LinesStreamingOutput(final List<String> lines) {
            this.lines = lines;
        }

        @Override
        public void write(final OutputStream stream) throws IOException, WebApplicationException {
            // Flushed but not closed, so the container keeps ownership of the stream. PrintWriter
            // uses the platform default charset and line separator.
            final var writer = new PrintWriter(stream);
            this.lines.forEach(writer::println);
            writer.flush();
        }
    }
}
