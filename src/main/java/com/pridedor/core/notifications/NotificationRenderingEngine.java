/*
 * Names the two supported template engines and the integer code stored for each.
 */
package com.pridedor.core.notifications;

public enum NotificationRenderingEngine {
    VELOCITY(1),
    THYMELEAF(2);

    private final int value;

    NotificationRenderingEngine(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a stored code back to its engine: 1 gives VELOCITY, 2 gives THYMELEAF, and any other
     * number throws a plain RuntimeException.
     */
    public static NotificationRenderingEngine valueOf(int value) {
        if(VELOCITY.value == value) {
            return VELOCITY;
        } else if (THYMELEAF.value == value) {
            return THYMELEAF;
        } else {
            throw NotificationExceptions.unsupportedEngine();
        }
    }

}
