// Stand-in for the framework's program types.
package com.calnolio.program;

public enum ProgramType {
    SERVER,
    CLIENT
}
