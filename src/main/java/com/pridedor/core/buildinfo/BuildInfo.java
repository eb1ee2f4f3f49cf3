/*
 * Holds fixed build and plugin metadata as constants and exposes each one through a static getter,
 * so no instance is needed. The build date is parsed from its text form on the first request and
 * then cached. The Jira version details come from a single BuildUtilsInfoImpl created when the
 * class loads.
 */
package com.pridedor.core.buildinfo;

import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.util.BuildUtilsInfoImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BuildInfo
{
    private static final Log LOG = LogFactory.getLog(BuildInfo.class);

    private static final String BUILD_KEY = "${build.key}";

    private static final String BUILD_NUMBER = "9999";

    private static final String REVISION_NUMBER = "8888";

    private static final String BUILD_DATE_STRING = "2020-02-03 09:42:33";

    private static final String BUILD_HOST = "${env.COMPUTERNAME}";

    private static final String PLUGIN_NAME = "System Plugin: Tempo Core";

    private static final String PLUGIN_URL = "http://vendor.example";

    private static final String PLUGIN_VERSION = "5.5.2";

    private static final String DOCUMENT_SPACE = "CORE";

    private static final String DOCUMENT_VERSION = "4.0";

    /**
     * Null until the first getBuildDate call parses the date text. After that it holds either the
     * parsed value or the epoch, so parsing is attempted only once.
     */
    private static Date buildDate;

    /**
     * The pattern and the date text must use the same layout, or getBuildDate falls back to the
     * epoch.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final BuildUtilsInfo jirabuildUtilsInfo = new BuildUtilsInfoImpl();

    public static Date getBuildDate()
    {
        if (buildDate == null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try
            {
                buildDate = sdf.parse(BUILD_DATE_STRING);
            } catch (ParseException e)
            {
                LOG.error("Could not parse date: " + BUILD_DATE_STRING, e);
                // Storing the epoch keeps buildDate non-null, so later calls return it without
                // logging the same failure again.
                buildDate = new Date(0);
            }
        }
        // Returns a copy because Date is mutable, so a caller that changes the result cannot alter
        // the cached value.
        return new Date(buildDate.getTime());
    }

    public static String getPluginName()
    {
        return PLUGIN_NAME;
    }

    public static String getPluginUrl()
    {
        return PLUGIN_URL;
    }

    public static String getBuildNum()
    {
        return BUILD_NUMBER;
    }

    public static String getRevision()
    {
        return REVISION_NUMBER;
    }

    public static String getPluginVersion()
    {
        return PLUGIN_VERSION;
    }

    public static String getJiraBuildInformation()
    {
        return jirabuildUtilsInfo.getBuildInformation();
    }

    public static String getJiraVersion()
    {
        return jirabuildUtilsInfo.getVersion();
    }

    public static String getDocumentSpace()
    {
        return DOCUMENT_SPACE;
    }

    public static String getDocumentVersion()
    {
        return DOCUMENT_VERSION;
    }

}
