/*
 * Holds a read-only subset of a program descriptor's fields, copied once at construction, and
 * leaves it to subclasses to serve the full descriptor bytes as a download response or as a
 * stream. Equality and hashing use id, name, release info and type, so instances of different
 * subclasses with those fields equal compare equal.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor;

import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramType;
import com.calnolio.program.SwReleaseId;
import com.calnolio.program.SwReleaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.ws.rs.core.Response;

/**
 * A copy of ProgramDescriptor, which only contains some of its fields and leaves out
 * the rest.
 */
public abstract class StrippedProgramDescriptor {
    private final String programId;
    private final String programName;
    private final SwReleaseInfo swReleaseInfo;
    private final ProgramType programType;
    /**
     * Copied but left out of equals and hashCode: two descriptors that differ only in this id are
     * equal.
     */
    private final SwReleaseId minSoftwareManagerSwReleaseId;

    protected StrippedProgramDescriptor(ProgramDescriptor descriptor) {
        this.programId = descriptor.programId;
        this.programName = descriptor.programName;
        this.swReleaseInfo = descriptor.swReleaseInfo;
        this.programType = descriptor.programType;
        this.minSoftwareManagerSwReleaseId = descriptor.minSoftwareManagerSwReleaseId;
    }

    /**
     * Each subclass builds the response from its own source; the file-based one lets IOException
     * escape, the online one turns failures into a server error response.
     */
    public abstract Response createDownloadResponse() throws IOException;

    /**
     * The caller owns the returned stream and must close it.
     */
    public abstract InputStream createInputStream() throws IOException;

    public String getProgramID() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public SwReleaseInfo getSwReleaseInfo() {
        return swReleaseInfo;
    }

    public ProgramType getProgramType() {
        return programType;
    }

    public SwReleaseId getMinLnSwMgrSwReleaseId() {
        return minSoftwareManagerSwReleaseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // The instanceof check lets a file-based and an online descriptor compare equal when their
        // compared fields match.
        if (!(o instanceof StrippedProgramDescriptor)) { return false; }
        StrippedProgramDescriptor that = (StrippedProgramDescriptor) o;
        return Objects.equals(programId, that.programId) &&
               Objects.equals(programName, that.programName) &&
               Objects.equals(swReleaseInfo, that.swReleaseInfo) &&
               programType == that.programType;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps equal objects at equal hashes.
        return Objects.hash(programId, programName, swReleaseInfo, programType);
    }

    @Override
    public String toString() {
        return "StrippedProgramDescriptor{" +
               "programID='" + programId + '\'' +
               ", programName='" + programName + '\'' +
               ", swReleaseInfoD=" + swReleaseInfo.toString().replace("\n", "") +
               ", programType=" + programType +
               '}';
    }
}
