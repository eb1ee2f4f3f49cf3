// Stand-in for Jira's com.atlassian.jira.avatar.Avatar: an avatar's id and the sizes avatars come in.
package com.atlassian.jira.avatar;

public interface Avatar {
    Long getId();

    enum Size {
        SMALL(16), NORMAL(24), MEDIUM(32), LARGE(48);

        private final int pixels;

        Size(int pixels) {
            this.pixels = pixels;
        }

        public int getPixels() {
            return pixels;
        }
    }
}
