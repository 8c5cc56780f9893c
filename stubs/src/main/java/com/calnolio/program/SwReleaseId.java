// Stand-in for the framework's release id: feature release, facelift, service pack and an optional pre-release id.
package com.calnolio.program;

import java.util.Comparator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SwReleaseId implements Comparable<SwReleaseId> {

    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-([0-9A-Za-z.]+))?");

    private static final Comparator<SwReleaseId> ORDER = Comparator.<SwReleaseId>comparingInt(id -> id.featureReleaseId)
            .thenComparingInt(id -> id.faceliftNo)
            .thenComparingInt(id -> id.servicePackNo)
            .thenComparing(id -> id.preReleaseIdentifier, Comparator.nullsLast(Comparator.naturalOrder()));

    public final int featureReleaseId;
    public final int faceliftNo;
    public final int servicePackNo;
    public final String preReleaseIdentifier;

    private SwReleaseId(Matcher matcher) {
        featureReleaseId = Integer.parseInt(matcher.group(1));
        faceliftNo = Integer.parseInt(matcher.group(2));
        servicePackNo = Integer.parseInt(matcher.group(3));
        preReleaseIdentifier = matcher.group(4);
    }

    public static boolean isValid(String text) {
        return text != null && FORMAT.matcher(text).matches();
    }

    public static SwReleaseId of(String text) {
        final Matcher matcher = FORMAT.matcher(String.valueOf(text));
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid release id: " + text);
        }
        return new SwReleaseId(matcher);
    }

    public static SwReleaseId valueOf(String text) {
        return of(text);
    }

    @Override
    public int compareTo(SwReleaseId other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SwReleaseId o && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(featureReleaseId, faceliftNo, servicePackNo, preReleaseIdentifier);
    }

    @Override
    public String toString() {
        return featureReleaseId + "." + faceliftNo + "." + servicePackNo + (preReleaseIdentifier == null ? "" : "-" + preReleaseIdentifier);
    }
}
