/*
 * Chooses a renderer implementation for a given rendering engine.
 */
package com.pridedor.core.notifications;

public interface NotificationRendererFactory {
    NotificationRenderer create(NotificationRenderingEngine engine);
}
