// Stand-in for the framework's CPU architectures.
package com.calnolio.base.misc;

public enum CpuArchitecture {
    X86,
    ARM
}
