/*
 * Holds an immutable snapshot of the release id, server and client memory settings, the user list
 * with permission flags and the license serial, returned as JSON by the admin summary endpoint.
 * Values are collected in the nested builder, whose setters mostly return the builder for
 * chaining. createAdminSummaryDto then copies them into the public final fields through the
 * private constructor. Each memory maximum comes with a MemoryRepresentation saying whether the
 * number is MB or a percentage. Per-user data lives in AdminUserDto, whose AdminPermissionsDto
 * derives four action flags from a single input.
 */
package com.calnolio.assembly.summa.server.rest.admin.info;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields cannot be reassigned, but adminUsers refers to the same set the builder was given, so
 * later changes to that set stay visible.
 */
public class AdminSummaryDto {

    /**
     * Mutable collector for the summary; unset fields keep Java defaults (0 for longs, null for
     * the string, enums and set) and pass into the DTO as such.
     */
    public static class AdminSummaryDtoBuilder {
        private String swReleaseId;
        private long olapServerSettingsMemoryMinMb;
        /**
         * Read together with the representation field below: 50 with PERCENTAGE means 50 percent,
         * while 4096 with MB means 4096 MB.
         */
        private long olapServerSettingsMemoryMax;
        private MemoryRepresentation olapServerSettingsMemoryMaxRepresentation;
        private long olapServerCurrentMemoryMinMb;
        private long olapServerCurrentMemoryMaxMb;
        private long financialClientMemoryMinMb;
        /**
         * Same pairing as the server maximum: the unit comes from
         * financialClientMemoryMaxRepresentation.
         */
        private long financialClientMemoryMax;
        private MemoryRepresentation financialClientMemoryMaxRepresentation;
        private long autoTaskClientMemoryMinMb;
        /**
         * Same pairing again: the unit comes from autoTaskClientMemoryMaxRepresentation.
         */
        private long autoTaskClientMemoryMax;
        private MemoryRepresentation autoTaskClientMemoryMaxRepresentation;
        /**
         * Stored by reference; neither the builder nor the constructor copies the set.
         */
        private Set<AdminUserDto> adminUsers;
        /**
         * Explicitly null, so a summary built without calling setLicenseSerialId reports no
         * serial.
         */
        @Nullable private String licenseSerialId = null;

        /**
         * The setters up to setAutoTaskClientMemoryMax return this, so calls can be chained, as
         * getAdminSummary does.
         */
        public AdminSummaryDtoBuilder setSwReleaseId(String swReleaseId) {
            this.swReleaseId = swReleaseId;
            return this;
        }

        public AdminSummaryDtoBuilder setOlapServerSettingsMemoryMinMb(long olapServerSettingsMemoryMinMb) {
            this.olapServerSettingsMemoryMinMb = olapServerSettingsMemoryMinMb;
            return this;
        }

        public AdminSummaryDtoBuilder setOlapServerSettingsMemoryMax(long olapServerSettingsMemoryMax) {
            this.olapServerSettingsMemoryMax = olapServerSettingsMemoryMax;
            return this;
        }

        public AdminSummaryDtoBuilder setOlapServerSettingsMemoryMaxRepresentation(MemoryRepresentation olapServerSettingsMemoryMaxRepresentation) {
            this.olapServerSettingsMemoryMaxRepresentation = olapServerSettingsMemoryMaxRepresentation;
            return this;
        }

        public AdminSummaryDtoBuilder setOlapServerCurrentMemoryMinMb(long olapServerCurrentMemoryMinMb) {
            this.olapServerCurrentMemoryMinMb = olapServerCurrentMemoryMinMb;
            return this;
        }

        public AdminSummaryDtoBuilder setOlapServerCurrentMemoryMaxMb(long olapServerCurrentMemoryMaxMb) {
            this.olapServerCurrentMemoryMaxMb = olapServerCurrentMemoryMaxMb;
            return this;
        }

        public AdminSummaryDtoBuilder setFinancialClientMemoryMinMb(long financialClientMemoryMinMb) {
            this.financialClientMemoryMinMb = financialClientMemoryMinMb;
            return this;
        }

        public AdminSummaryDtoBuilder setFinancialClientMemoryMax(long financialClientMemoryMax) {
            this.financialClientMemoryMax = financialClientMemoryMax;
            return this;
        }

        public AdminSummaryDtoBuilder setFinancialClientMemoryMaxRepresentation(MemoryRepresentation financialClientMemoryMaxRepresentation) {
            this.financialClientMemoryMaxRepresentation = financialClientMemoryMaxRepresentation;
            return this;
        }

        public AdminSummaryDtoBuilder setAutoTaskClientMemoryMinMb(long autoTaskClientMemoryMinMb) {
            this.autoTaskClientMemoryMinMb = autoTaskClientMemoryMinMb;
            return this;
        }

        public AdminSummaryDtoBuilder setAutoTaskClientMemoryMax(long autoTaskClientMemoryMax) {
            this.autoTaskClientMemoryMax = autoTaskClientMemoryMax;
            return this;
        }

        /**
         * Returns void, so it ends a chain; callers invoke it as a separate statement.
         */
        public void setAutoTaskClientMemoryMaxRepresentation(MemoryRepresentation autoTaskClientMemoryMaxRepresentation) {
            this.autoTaskClientMemoryMaxRepresentation = autoTaskClientMemoryMaxRepresentation;
        }

        /**
         * Also void and not chainable.
         */
        public void setAdminUsers(Set<AdminUserDto> adminUsers) {
            this.adminUsers = adminUsers;
        }

        /**
         * Null is accepted and is the value left when no license serial applies.
         */
        public void setLicenseSerialId(@Nullable String serialId) {
            this.licenseSerialId = serialId;
        }

        /**
         * Passes the fields positionally, so their order must match the private constructor's
         * parameters; most are longs, so swapping two would still compile. It can be called more
         * than once, and each call builds a new DTO from the current builder state.
         */
        public AdminSummaryDto createAdminSummaryDto() {
            return new AdminSummaryDto(
                    swReleaseId,
                    olapServerSettingsMemoryMinMb,
                    olapServerSettingsMemoryMax,
                    olapServerSettingsMemoryMaxRepresentation,
                    olapServerCurrentMemoryMinMb,
                    olapServerCurrentMemoryMaxMb,
                    financialClientMemoryMinMb,
                    financialClientMemoryMax,
                    financialClientMemoryMaxRepresentation,
                    autoTaskClientMemoryMinMb,
                    autoTaskClientMemoryMax,
                    autoTaskClientMemoryMaxRepresentation,
                    adminUsers,
                    licenseSerialId);
        }
    }

    /**
     * Per-user entry: the name, an optional mail, the lock state and the permission flags.
     */
    public static class AdminUserDto {
        @NotNull
        public final String username;
        /**
         * May be null; the resource's mapper sets it to null for a blank address.
         */
        public final String mail;
        public final boolean locked;
        /**
         * Not derived here; the caller builds it from the user's local permissions.
         */
        public final AdminPermissionsDto permission;

        public AdminUserDto(
                @NotNull final String username,
                final String mail,
                final boolean locked,
                final AdminPermissionsDto permission) {

            this.username = username;
            this.mail = mail;
            this.locked = locked;
            this.permission = permission;
        }
    }

    /**
     * Holds eight flags built from five inputs; the last three fields have no constructor
     * parameter of their own.
     */
    public static class AdminPermissionsDto {
        public final boolean dataBaseWorkspacePermission;
        public final boolean configurationWorkspacePermission;
        public final boolean userWorkspacePermission;
        public final boolean logsWorkspacePermission;
        /**
         * Set from the constructor's actionLockServer argument, as are the three flags after it.
         */
        public final boolean actionLockServer;
        public final boolean actionShutDownServer;
        public final boolean actionRestartServer;
        public final boolean actionSoftwareUpdate;

        /**
         * Example: actionLockServer true makes actionLockServer, actionShutDownServer,
         * actionRestartServer and actionSoftwareUpdate all true, and false makes all four false.
         */
        public AdminPermissionsDto(
                final boolean dataBaseWorkspacePermission,
                final boolean configurationWorkspacePermission,
                final boolean userWorkspacePermission,
                final boolean logsWorkspacePermission,
                final boolean actionLockServer) {

            this.dataBaseWorkspacePermission = dataBaseWorkspacePermission;
            this.configurationWorkspacePermission = configurationWorkspacePermission;
            this.userWorkspacePermission = userWorkspacePermission;
            this.logsWorkspacePermission = logsWorkspacePermission;
            this.actionLockServer = actionLockServer;
            // These three copies keep the action flags equal to actionLockServer; giving any of
            // them its own value would need a new constructor parameter.
            this.actionShutDownServer = actionLockServer;
            this.actionRestartServer = actionLockServer;
            this.actionSoftwareUpdate = actionLockServer;
        }
    }

    /**
     * MB marks an absolute size in megabytes; PERCENTAGE marks a value relative to the available
     * memory.
     */
    public enum MemoryRepresentation {
        MB,
        PERCENTAGE
    }

    /**
     * The version of this software
     */
    public final String swReleaseId;

    /**
     * The minimum server heap size in MB
     */
    public final long olapServerSettingsMemoryMinMb;

    /**
     * The maximum server heap size in MB or relative to the available memory in percent.
     * See {@linkplain AdminSummaryDto#olapServerSettingsMemoryMaxRepresentation} for differentiation.
     */
    public final long olapServerSettingsMemoryMax;

    /**
     * Specifies whether the {@linkplain AdminSummaryDto#olapServerSettingsMemoryMax} is relative or absolute.
     */
    public final MemoryRepresentation olapServerSettingsMemoryMaxRepresentation;

    /**
     * The current minimum heap size of the server in MB
     */
    public final long olapServerCurrentMemoryMinMb;

    /**
     * The current maximum heap size of the server in MB
     */
    public final long olapServerCurrentMemoryMaxMb;

    /**
     * The minimum amount of RAM for the LNFC, in MB
     */
    public final long financialClientMemoryMinMb;

    /**
     * If set to an absolute value, this is the maximum amount of memory that the financial client is allocated (in MB).
     * If set to a relative value, this is the relative amount of memory (in percent) that the financial client
     * is allocated.
     */
    public final long financialClientMemoryMax;

    /**
     * Specifies whether {@linkplain AdminSummaryDto#financialClientMemoryMax} is relative or absolute.
     */
    public final MemoryRepresentation financialClientMemoryMaxRepresentation;

    /**
     * The minimum amount of RAM for the ATC, in MB
     */
    public final long autoTaskClientMemoryMinMb;

    /**
     * If set to an absolute value, this is the maximum amount of memory that the AutoTask client is allocated (in MB).
     * If set to a relative value, this is the relative amount of memory (in percent) that the AutoTask client
     * is allocated.
     */
    public final long autoTaskClientMemoryMax;

    /**
     * Specifies whether {@linkplain AdminSummaryDto#autoTaskClientMemoryMax} is relative or absolute.
     */
    public final MemoryRepresentation autoTaskClientMemoryMaxRepresentation;

    /**
     * Information about the users
     */
    public final Set<AdminUserDto> adminUsers;

    /**
     * The license ID
     */
    @Nullable
    public final String licenseSerialId;

    /**
     * Private, so only the nested builder can create instances; values are assigned without
     * checks, nulls included.
     */
    private AdminSummaryDto(
            final String swReleaseId,
            final long olapServerSettingsMemoryMinMb,
            final long olapServerSettingsMemoryMax,
            final MemoryRepresentation olapServerSettingsMemoryMaxRepresentation,
            final long olapServerCurrentMemoryMinMb,
            final long olapServerCurrentMemoryMaxMb,
            final long financialClientMemoryMinMb,
            final long financialClientMemoryMax,
            final MemoryRepresentation financialClientMemoryMaxRepresentation,
            final long autoTaskClientMemoryMinMb,
            final long autoTaskClientMemoryMax,
            final MemoryRepresentation autoTaskClientMemoryMaxRepresentation,
            final Set<AdminUserDto> adminUsers,
            @Nullable final String licenseSerialId) {

        this.swReleaseId = swReleaseId;
        this.olapServerSettingsMemoryMinMb = olapServerSettingsMemoryMinMb;
        this.olapServerSettingsMemoryMax = olapServerSettingsMemoryMax;
        this.olapServerSettingsMemoryMaxRepresentation = olapServerSettingsMemoryMaxRepresentation;
        this.olapServerCurrentMemoryMinMb = olapServerCurrentMemoryMinMb;
        this.olapServerCurrentMemoryMaxMb = olapServerCurrentMemoryMaxMb;
        this.financialClientMemoryMinMb = financialClientMemoryMinMb;
        this.financialClientMemoryMax = financialClientMemoryMax;
        this.financialClientMemoryMaxRepresentation = financialClientMemoryMaxRepresentation;
        this.autoTaskClientMemoryMinMb = autoTaskClientMemoryMinMb;
        this.autoTaskClientMemoryMax = autoTaskClientMemoryMax;
        this.autoTaskClientMemoryMaxRepresentation = autoTaskClientMemoryMaxRepresentation;
        this.adminUsers = adminUsers;
        this.licenseSerialId = licenseSerialId;
    }
}
