// Stand-in for UPM's com.atlassian.upm.datacentercompatibility.HostLicenseInformation.
package com.atlassian.upm.datacentercompatibility;

import com.atlassian.upm.api.util.Option;

public interface HostLicenseInformation {
    Option<String> hostSen();

    boolean isDataCenter();

    boolean isEvaluation();

    Option<?> getEdition();
}
