// Stand-in for Jira's com.atlassian.jira.util.system.VersionNumber: a dotted version number, compared part by part.
package com.atlassian.jira.util.system;

import java.util.Arrays;

public class VersionNumber {
    private final int[] parts;

    public VersionNumber(String version) {
        parts = Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    public boolean isGreaterThanOrEquals(VersionNumber other) {
        return Arrays.compare(parts, other.parts) >= 0;
    }
}
