/*
 * JAXB bean with a snapshot of the host license and, when given, the add-on that will stop
 * working. The constructor fills every field once and they are exposed as XML attributes.
 */
package com.pridedor.core.pluginInfo;

import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.pridedor.core.license.api.ExpiringPluginInfo;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAttribute;

class DataCenterBean {
    @XmlAttribute
    String hostSen;

    @XmlAttribute
    boolean isHostDataCenter;

    @XmlAttribute
    boolean isHostEvaluation;

    @XmlAttribute
    String hostEdition;

    @XmlAttribute
    Integer daysUntilAddOnStopsWorking;

    @XmlAttribute
    String addOnKey;

    DataCenterBean(@Nonnull HostLicenseInformation hostInfo, @Nullable ExpiringPluginInfo expiringPluginInfo) {
        // When the host has no SEN, the bean shows "NO LICENSE!".
        hostSen = hostInfo.hostSen().getOrElse("NO LICENSE!");
        isHostDataCenter = hostInfo.isDataCenter();
        isHostEvaluation = hostInfo.isEvaluation();
        // The edition is turned into a string, and an absent edition becomes "unlimited".
        hostEdition = hostInfo.getEdition().map(edition -> Objects.toString(edition)).getOrElse("unlimited");
        // With no expiring-plugin info, addOnKey and daysUntilAddOnStopsWorking stay null.
        if (expiringPluginInfo != null) {
            addOnKey = expiringPluginInfo.getKey();
            daysUntilAddOnStopsWorking = expiringPluginInfo.getDaysUntilAddOnStopsWorking();
        }
    }
}
