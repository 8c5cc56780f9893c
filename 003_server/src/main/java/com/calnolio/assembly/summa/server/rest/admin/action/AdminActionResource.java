/*
 * Exposes server-wide admin actions over REST: locking and unlocking the server through
 * IMDBManager, broadcasting a message to every session, restarting, and installing the newest
 * update within the running major version. Each endpoint first calls
 * PermissionsUtils.ensurePermissionGranted for ServerActionsPermission, so even a dry run checks
 * the caller. Restart and update capture the request's Session and register it on a common-pool
 * thread before the long work starts there. The endpoint then returns without waiting for that
 * work.
 */
package com.calnolio.assembly.summa.server.rest.admin.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnolio.assembly.summa.server.rest.admin.action.request.LockInstanceRequest;
import com.calnolio.assembly.summa.server.rest.admin.action.request.MessageToAllUsersRequest;
import com.calnolio.lisa.io.SocketIOException;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.update.UpdateInfo;
import com.calnolio.sarah.server.communication.servlet.plain.admin.AdminSessionPlainServletImpl;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.session.Session;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.sarah.server.task.update.OnlineUpdateTask;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.shared.LookForUpdateTask;
import com.calnolio.sarah.shared.SarahKeys;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.sarah.shared.communication.servlet.plain.admin.AdminSessionPlainServlet;
import com.calnolio.user.shared.misc.UserPermissions;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.ws.rs.Consumes;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Facades the {@link AdminSessionPlainServlet}.
 */
@Path("/")
public final class AdminActionResource {

    /**
     * Shared by the broadcast and restart endpoints, which delegate to its execute methods.
     */
    private final AdminSessionPlainServlet sessionServlet = new AdminSessionPlainServletImpl();

    @PUT
    @Path("lock-server")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response lockServer(final LockInstanceRequest request) {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

        // The reason from the JSON body is wrapped as Text and passed to blockServer. The
        // unlock-server endpoint reverses this through unblockServer.
        IMDBManager.instance().blockServer(Text.valueOf(request.getReason()));

        return Response.noContent().build();
    }

    @PUT
    @Path("unlock-server")
    public Response unlockServer() {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

        IMDBManager.instance().unblockServer();

        return Response.noContent().build();
    }

    @POST
    @Path("send-message-to-all-users")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response sendMessageToAllUsers(final MessageToAllUsersRequest request) throws ServerAccessException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

        // A ServerAccessException from the servlet propagates out of the handler instead of being
        // mapped here.
        sessionServlet.executeSendNotificationToAllSessions(Text.valueOf(request.getMessage()));

        return Response.noContent().build();
    }

    @PUT
    @Path("restart-server")
    public Response restartServer(final boolean dryRun) {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

        // Read on the request thread, because the async worker below has to be registered with
        // this session explicitly.
        final Session session = SessionManager.currentSession();

        if (!dryRun) {
            // runAsync uses the common ForkJoinPool. A failure there is logged; it never reaches
            // the client, which already has its 204.
            CompletableFuture.runAsync(() -> {
                try {
                    SessionManager.instance().registerCurrentThread(session);

                    sessionServlet.executeRestartSarah();
                } catch (ServerAccessException e) {
                    Logger.fatal(Text.valueOf("Restart failed"), e);
                }
            });
        }

        return Response.noContent().build();
    }

    @POST
    @Path("update-server")
    public Response updateInstance(boolean dryRun) throws SocketIOException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

        final Session session = SessionManager.currentSession();

        if (!dryRun) {
            final var licenseController = LicenseController.getInstance();

            final var lookForUpdateTask = new LookForUpdateTask(
                    SarahKeys.Constants.Update.DEFAULT_UPDATE_HOST,
                    AdminSessionPlainServletImpl.getSoftwareUpdateProxyConfig(),
                    VersionService.getSoftwareVersion(), licenseController.getLicense(),
                    licenseController.getInstallationInfo(), null, true
            );

            // execute is called on the request thread and its outcome is read right after, so this
            // request waits for the update lookup.
            lookForUpdateTask.execute();

            // A socket failure or an abort during the lookup ends the request with a 500, and no
            // update is started.
            if (lookForUpdateTask.getSocketIOException() != null) {
                throw new InternalServerErrorException("Look for update failed.", lookForUpdateTask.getSocketIOException());
            }

            if (lookForUpdateTask.isAborted()) {
                throw new InternalServerErrorException("Look for update was aborted.");
            }

            // For example, running major version 5 with offered releases whose
            // featureReleaseId/servicePackNo are 5/2, 5/7 and 6/1 selects 5/7. With no 5/x release
            // the Optional is empty and nothing is installed.
            final var optNewestUpdateInCurrentMajorVersion = findNewestVersionInCurrentMajorVersion(
                    lookForUpdateTask.getAvailableUpdateInfo(false),
                    VersionService.getSoftwareVersion().getMajorVersion()
            );

            optNewestUpdateInCurrentMajorVersion.ifPresent((updateInfo) -> {
                CompletableFuture.runAsync(() -> {
                    // Registers the captured session before SessionManager.currentSession() is
                    // read on this pool thread for the update task.
                    SessionManager.instance().registerCurrentThread(session);

                    OnlineUpdateTask.createForOnlineUpdateWithBackup(updateInfo, null, null, null,
                            SarahKeys.Constants.Update.DEFAULT_UPDATE_HOST,
                            AdminSessionPlainServletImpl.getSoftwareUpdateProxyConfig(),
                            SessionManager.currentSession()).execute();
                });
            });

            final var optUpdateId = optNewestUpdateInCurrentMajorVersion.map(UpdateInfo::getId);

            final var json = new ObjectMapper().createObjectNode();
            // The reply is a 200 JSON body in either case, holding the chosen update's id or JSON
            // null when there is no candidate, e.g. {"updateToSwReleaseId": null}.
            json.put("updateToSwReleaseId", optUpdateId.orElse(null));

            return ResponseUtil.createJsonResponse(json);
        } else {
            // A dry run skips the lookup entirely and answers 204.
            return Response.noContent().build();
        }
    }

    /**
     * Keeps only updates whose featureReleaseId equals currentMajorVersion and returns the one
     * with the highest servicePackNo. An empty list or no match gives an empty Optional.
     */
    public Optional<UpdateInfo> findNewestVersionInCurrentMajorVersion(final List<UpdateInfo> availableUpdates,
                                                                        final int currentMajorVersion) {
        return availableUpdates.stream()
                .filter(u -> u.getSwReleaseID().featureReleaseId == currentMajorVersion)
                .max(Comparator.comparingInt(u -> u.getSwReleaseID().servicePackNo));
    }
}
