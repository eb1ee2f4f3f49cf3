/*
 * Mutable bean for a feature with an id, a display name and an on/off flag; a new instance starts
 * with nulls and inactive.
 */
package com.pridedor.core.legacy.features;

public class LegacyFeature {
    private String id;
    private String name;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
