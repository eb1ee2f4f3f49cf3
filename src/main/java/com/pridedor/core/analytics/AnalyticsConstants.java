/*
 * Shared string constants for analytics messages: the message type values, trait and property
 * names for hours per weekday and workload schemes, page and event names, and fallback labels for
 * an unknown instance or user.
 */
package com.pridedor.core.analytics;

public class AnalyticsConstants {

  public static final String UNIDENTIFIED_INSTANCE = "Unidentified Instance";
  public static final String UNIDENTIFIED_USER = "Unidentified User";

  /**
   * The values used to tell screen messages from track messages.
   */
  public static final String TYPE_SCREEN = "screen";
  public static final String TYPE_TRACK = "track";
  
  // Value for missing information.
  // E.g. a trait does not exist, so we send this value
  static final String MISSING_INFO = "Missing Information";

  /**
   * One key per weekday, so a weekly workload is sent as seven separate values.
   */
  public static final String KEY_MONDAY_HOURS = "Monday Hours";
  public static final String KEY_TUESDAY_HOURS = "Tuesday Hours";
  public static final String KEY_WEDNESDAY_HOURS = "Wednesday Hours";
  public static final String KEY_THURSDAY_HOURS = "Thursday Hours";
  public static final String KEY_FRIDAY_HOURS= "Friday Hours";
  public static final String KEY_SATURDAY_HOURS = "Saturday Hours";
  public static final String KEY_SUNDAY_HOURS = "Sunday Hours";

  public static final String KEY_NUMBER_OF_WORKLOAD_SCHEMES = "Number of Workload Schemes";

  public static final String KEY_ORIGIN_PAGE= "Origin Page";

  public static final String PAGE_WORKLOAD_SCHEMES = "Workload Schemes";

  public static final String EVENT_ADDED_WORKLOAD_SCHEME = "Added Workload Scheme";
  public static final String EVENT_SET_DEFAULT_WORKLOAD_SCHEME = "Set Default Workload Scheme";

}
