/*
 * Value key that pairs an operating system with a CPU architecture, used to keep one installer per
 * platform in a map. equals compares both enums by identity and requires the same class, and
 * hashCode hashes the same two fields, so equal pairs land in the same HashMap bucket.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.common;

import com.calnolio.base.misc.CpuArchitecture;
import com.calnolio.base.misc.OperatingSystem;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class OperatingSystemImplementation {

    @NotNull public final OperatingSystem operatingSystem;
    @NotNull public final CpuArchitecture cpuArchitecture;

    public OperatingSystemImplementation(@NotNull final OperatingSystem operatingSystem, @NotNull final CpuArchitecture cpuArchitecture) {
        this.operatingSystem = operatingSystem;
        this.cpuArchitecture = cpuArchitecture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OperatingSystemImplementation that = (OperatingSystemImplementation) o;
        return operatingSystem == that.operatingSystem && cpuArchitecture == that.cpuArchitecture;
    }

    @Override
    public int hashCode() {
        return Objects.hash(operatingSystem, cpuArchitecture);
    }
}
