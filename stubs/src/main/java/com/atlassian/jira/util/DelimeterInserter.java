// Stand-in for Jira's com.atlassian.jira.util.DelimeterInserter: puts a start and an end delimiter around each
// case-insensitive occurrence of the terms in a text (overlapping occurrences get one pair).
package com.atlassian.jira.util;

import java.util.Arrays;
import java.util.Locale;

public class DelimeterInserter {
    private final String startDelimeter;
    private final String endDelimeter;

    public DelimeterInserter(String startDelimeter, String endDelimeter) {
        this.startDelimeter = startDelimeter;
        this.endDelimeter = endDelimeter;
    }

    public String insert(String text, String[] terms) {
        String lowerText = text.toLowerCase(Locale.ROOT);
        boolean[] marked = new boolean[text.length()];
        for (String term : terms) {
            if (term != null && !term.isEmpty()) {
                String lowerTerm = term.toLowerCase(Locale.ROOT);
                for (int at = lowerText.indexOf(lowerTerm); at >= 0; at = lowerText.indexOf(lowerTerm, at + 1)) {
                    Arrays.fill(marked, at, at + lowerTerm.length(), true);
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (marked[i] && (i == 0 || !marked[i - 1])) {
                result.append(startDelimeter);
            }
            result.append(text.charAt(i));
            if (marked[i] && (i == text.length() - 1 || !marked[i + 1])) {
                result.append(endDelimeter);
            }
        }
        return result.toString();
    }
}
