// Stand-in for Atlassian core's com.atlassian.core.util.InvalidDurationException: a duration that can't be read.
package com.atlassian.core.util;

public class InvalidDurationException extends Exception {
    public InvalidDurationException(String message) {
        super(message);
    }
}
