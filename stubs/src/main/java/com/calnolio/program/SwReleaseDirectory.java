// Stand-in for the framework's release directory: a folder named after a release id.
package com.calnolio.program;

public record SwReleaseDirectory(String name) {

    public static boolean isValid(String name) {
        return SwReleaseId.isValid(name);
    }

    public static SwReleaseDirectory of(String name) {
        return new SwReleaseDirectory(SwReleaseId.of(name).toString());
    }

    @Override
    public String toString() {
        return name;
    }
}
