/*
 * Serves three admin REST endpoints: a summary read, a user deletion and a scheduled-update
 * change. Each handler first checks the caller's permissions through PermissionsUtils and only
 * then touches data. The summary fills one AdminSummaryDtoBuilder in stages: the release id, then
 * server and client memory settings under system-database read access, then the license serial
 * when one applies, then every user mapped to an AdminUserDto under user-database read access.
 * Deletion resolves a user id under read access and hands it to the admin user servlet. The
 * scheduled-update handler edits restart job elements only when exactly one active restart task
 * exists.
 */
package com.calnolio.assembly.summa.server.rest.admin.info;

import com.calnolio.assembly.summa.server.rest.admin.info.AdminSummaryDto.AdminPermissionsDto;
import com.calnolio.assembly.summa.server.rest.admin.info.AdminSummaryDto.AdminSummaryDtoBuilder;
import com.calnolio.assembly.summa.server.rest.admin.info.AdminSummaryDto.AdminUserDto;
import com.calnolio.assembly.summa.server.rest.admin.info.AdminSummaryDto.MemoryRepresentation;
import com.calnolio.assembly.summa.server.rest.admin.info.request.ScheduledUpdateRequest;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.LicenseType;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.program.RamSettings;
import com.calnolio.sarah.server.changeevent.SystemChangeEvent;
import com.calnolio.sarah.server.changeevent.SystemChangeEventInfo;
import com.calnolio.sarah.server.config.SystemDatabase;
import com.calnolio.sarah.server.config.SystemDatabaseRoot;
import com.calnolio.sarah.server.config.persistent.memory.ClientMemoryConfig;
import com.calnolio.sarah.server.config.persistent.memory.MemoryUtil;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.servlet.communication.plain.admin.AdminUserServletImpl;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.validation.Required;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet;
import com.calnolio.user.database.model.User;
import com.calnolio.user.database.model.UserModelRoot;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import ln.base_data.permission.Permission;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Mounted at the root of the API's path; the sub-resources below add their own segments, while the
 * summary GET answers on the root itself.
 */
@Path("/")
public class AdminConfigResource {

    /**
     * Both permissions must be held to read the summary; getAdminSummary passes the whole set to
     * ensurePermissionsGranted before any data is read.
     */
    public static final Set<Permission> REQUIRED_PERMISSIONS = Set.of(
        UserPermissions.ServerPermissions.ServerActionsPermission,
        UserPermissions.ServerPermissions.WorkspaceUsersPermission
    );

    /**
     * Carries out user deletion for deleteUser; one instance is created with each instance of this
     * resource.
     */
    private final AdminUserServlet adminUserServlet = new AdminUserServletImpl();

    /**
     * Builds the summary in stages on one builder; any value a stage does not set keeps the
     * builder's default, so without a license the serial stays null.
     */
    @GET
    @Produces("application/json")
    public AdminSummaryDto getAdminSummary() {
        // Checked first, so a caller lacking either permission is rejected before any database
        // access.
        PermissionsUtils.ensurePermissionsGranted(REQUIRED_PERMISSIONS);

        final AdminSummaryDtoBuilder adminSummaryDtoBuilder = new AdminSummaryDtoBuilder();

        final var swReleaseID = VersionService.getSoftwareVersion().toSwReleaseID();
        adminSummaryDtoBuilder.setSwReleaseId(swReleaseID.toString());

        // Memory data comes from the system database and its config manager, so it is read inside
        // this read-access block; the lambda writes into the builder captured from the enclosing
        // method.
        SystemDatabase.ensureReadAccessOnSystemIMDB(() -> {
            // If reading the RAM settings fails with an IOException, this throws
            // InternalServerErrorException and aborts the whole request.
            final RamSettings ramSettings = getServerRamSettings();
            final ClientMemoryConfig clientMemoryConfig = SystemDatabaseRoot.current().getConfigManager().getClientMemoryConfig();


            // A positive relative maximum wins: maxHeapSizeRel 50 reports max 50 as PERCENTAGE,
            // while maxHeapSizeRel 0 with maxHeapSize 4096 reports 4096 as MB; zero and negative
            // relative values both fall back to the absolute size.
            final boolean isRelative = ramSettings.maxHeapSizeRel > 0;

            adminSummaryDtoBuilder
                .setOlapServerSettingsMemoryMinMb(ramSettings.minHeapSize)
                .setOlapServerSettingsMemoryMax(isRelative ? ramSettings.maxHeapSizeRel : ramSettings.maxHeapSize)
                .setOlapServerSettingsMemoryMaxRepresentation(
                    isRelative ? MemoryRepresentation.PERCENTAGE : MemoryRepresentation.MB);

            // These come from MemoryUtil's current-value getters rather than from the RAM settings
            // above, and are reported in MB only.
            adminSummaryDtoBuilder
                .setOlapServerCurrentMemoryMinMb(MemoryUtil.getCurrentMinServerMemoryMb())
                .setOlapServerCurrentMemoryMaxMb(MemoryUtil.getCurrentMaxServerMemoryMb());


            adminSummaryDtoBuilder
                .setFinancialClientMemoryMinMb(clientMemoryConfig.getLnfcMinMemoryInMB())
                .setFinancialClientMemoryMax(clientMemoryConfig.getLnfcMaxMemory());

            // The client config carries its own relative flags, so unlike the server block no
            // comparison is needed to choose PERCENTAGE or MB.
            adminSummaryDtoBuilder
                .setFinancialClientMemoryMaxRepresentation(clientMemoryConfig.isLNFCMaxMemoryRelative()
                    ? MemoryRepresentation.PERCENTAGE : MemoryRepresentation.MB);



            adminSummaryDtoBuilder
                .setAutoTaskClientMemoryMinMb(clientMemoryConfig.getAtcMinMemoryInMB())
                .setAutoTaskClientMemoryMax(clientMemoryConfig.getAtcMaxMemory());

            adminSummaryDtoBuilder.setAutoTaskClientMemoryMaxRepresentation(clientMemoryConfig.isATCMaxMemoryRelative()
                ? MemoryRepresentation.PERCENTAGE : MemoryRepresentation.MB);
        });

        // The serial is set only when a license is available and its type is not NO_LICENSE; in
        // every other case licenseSerialId stays null.
        if (LicenseController.isLicenseAvailable()) {
            final License license = ServerConfig.getInstance().getLicense();
            if (license.getLicenseType() != LicenseType.NO_LICENSE) {
                adminSummaryDtoBuilder.setLicenseSerialId(license.getSerialID().stringValue());
            }
        }
        // Users are read from the user database, so this uses that database's read access rather
        // than the system one.
        SystemDatabase.executeReadAccessOnUserIMDB(() -> {
            // Every user returned by the iterator is mapped, not just those holding admin
            // permissions; the results are gathered into a set.
            final Set<AdminUserDto> adminUsers = IteratorUtil.buildStream(UserModelRoot.current().getUserModel().getUserIterator())
                    .map(createAdminUserMapper()).collect(Collectors.toSet());
            adminSummaryDtoBuilder.setAdminUsers(adminUsers);
        });

        return adminSummaryDtoBuilder.createAdminSummaryDto();
    }

    /**
     * Returns a mapper that flattens a user into name, mail, lock state and workspace and action
     * flags, taken solely from the user's local permissions.
     */
    @NotNull
    private Function<User, AdminUserDto> createAdminUserMapper() {
        return user -> {
            final String username = user.getName().stringValue();
            // A blank or whitespace-only address becomes null, so clients see either a real
            // address or no value.
            final String mail = Optional.of(user.getContactDetailsDelegate().getEMail()).filter(Predicate.not(String::isBlank)).orElse(null);
            final boolean locked = user.isLocked();
            // Local permissions are copied into a hash set once so the five membership checks
            // below each run against it.
            final Set<Permission> localPermissions = new HashSet<>();
            user.getLocalPermissions().forEach(localPermissions::add);

            // True when the user holds any one of the configuration workspace permissions, not
            // necessarily all of them.
            final boolean configurationWorkspacePermission = UserPermissions.ServerPermissions
                    .WorkspaceConfigurationPermissions.stream().anyMatch(localPermissions::contains);

            final boolean databaseWorkspacePermission = localPermissions
                    .contains(UserPermissions.ServerPermissions.WorkspaceDatabasesPermission);
            final boolean userWorkspacePermission = localPermissions
                    .contains(UserPermissions.ServerPermissions.WorkspaceUsersPermission);
            final boolean logsWorkspacePermission = localPermissions
                    .contains(UserPermissions.ServerPermissions.WorkspaceLogsPermission);
            // This single flag also fills the shutdown, restart and software-update flags inside
            // AdminPermissionsDto.
            final boolean actionLockServer = localPermissions
                    .contains(UserPermissions.ServerPermissions.ServerActionsPermission);

            final AdminPermissionsDto adminPermissionsDto = new AdminPermissionsDto(databaseWorkspacePermission,
                    configurationWorkspacePermission, userWorkspacePermission, logsWorkspacePermission, actionLockServer);

            return new AdminUserDto(username, mail, locked, adminPermissionsDto);
        };
    }

    /**
     * Both query parameters must be given, and a user is deleted only when name and email together
     * match in findUserByNameAndEmail.
     */
    @DELETE
    @Path("admin-users")
    public Response deleteUser(
            @Required @QueryParam("userName") String userName,
            @Required @QueryParam("email") String email) throws ServerAccessException {

        // Only the users-workspace permission is needed here, not the full set required by the
        // summary.
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.WorkspaceUsersPermission);

        // The id is looked up under read access and the deletion runs after that block ends; no
        // match yields a 404 before the servlet is called.
        final long userToDeleteId = SystemDatabase.executeReadAccessOnUserIMDB(() ->
                UserModelRoot.current()
                        .getUserModel()
                        .findUserByNameAndEmail(userName, email)
                        .map(DefaultIdentifiable::getObjectID))
                .orElseThrow(() -> new NotFoundException("User not found"));

        // A ServerAccessException from the servlet propagates to the caller unchanged.
        adminUserServlet.executeDeleteUser(userToDeleteId);

        // Success answers 204 with an empty body.
        return Response.noContent().build();
    }

    @NotNull
    private RamSettings getServerRamSettings() {
        try {
            return MemoryUtil.getServerRAMSettings();
        } catch (IOException e) {
            // The IOException is wrapped so JAX-RS turns the failure into a 500 response, with the
            // cause kept attached.
            throw new InternalServerErrorException("Failed to get sever RAM settings.", e);
        }
    }

    /**
     * Applies the request's two update flags to the restart job elements, guarded by the job
     * configuration permission.
     */
    @PUT
    @Path("configure-scheduled-update")
    @Consumes("application/json")
    public Response configureScheduledUpdate(ScheduledUpdateRequest scheduledUpdateRequest) {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);

        final TaskManagementConfig taskManagementConfig = TaskManagementConfig.getInstance();
        // Counts active restart tasks; exactly one is required, so zero or two both skip the
        // update and reach the BadRequestException below.
        final long activeRestartTasks = IteratorUtil.buildStream(taskManagementConfig.findActiveRestartTasks()).count();
        if (activeRestartTasks == 1) {
            taskManagementConfig.modifyAllRestartJobElements(scheduledUpdateRequest.isUpdateToNextReleaseTrain(), scheduledUpdateRequest.isUpdateToNonLts());

            // Throws NullPointerException if there is no current session; by then the job elements
            // have already been modified.
            final var currentUser = Objects.requireNonNull(SessionManager.currentSessionOrNull())
                    .getSessionUser();
            // Records the change as a system change event attributed to the current user, passing
            // the fixed numeric arguments as they stand and an empty list.
            SystemChangeEvent.create(new SystemChangeEventInfo(
                    currentUser.getObjectID(),
                    (short) 22,
                    -3L,
                    1007,
                    Collections.emptyList()
            ));
            return Response.ok().build();
        }
        // The message includes the actual count, for example found: 0 or found: 2.
        throw new BadRequestException("Expected to find exactly 1 active restart job element in the job configuration, but found: " + activeRestartTasks);
    }
}
