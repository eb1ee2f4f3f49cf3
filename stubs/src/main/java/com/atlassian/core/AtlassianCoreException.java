// Stand-in for Atlassian core's com.atlassian.core.AtlassianCoreException.
package com.atlassian.core;

public class AtlassianCoreException extends Exception {
    public AtlassianCoreException(String message) {
        super(message);
    }
}
