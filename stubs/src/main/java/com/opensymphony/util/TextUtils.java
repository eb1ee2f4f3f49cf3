// Stand-in for OpenSymphony's com.opensymphony.util.TextUtils: text made safe to show in HTML.
package com.opensymphony.util;

public class TextUtils {

    public static String htmlEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        // Characters above ASCII pass through unchanged here, while OpenSymphony's TextUtils
        // writes many of them as numeric character references.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': html.append("&amp;"); break;
                case '<': html.append("&lt;"); break;
                case '>': html.append("&gt;"); break;
                case '"': html.append("&quot;"); break;
                case '\'': html.append("&#39;"); break;
                default: html.append(c);
            }
        }
        return html.toString();
    }
}
