// Stand-in for SAL's com.atlassian.sal.api.message.Message: a message an upgrade task reports.
package com.atlassian.sal.api.message;

public interface Message {
    String getKey();
}
