/*
 * Exposes the current user's cached preferences as a single string.
 */
package com.pridedor.core.preferences;

/**
 * User preferences
 * 
 */
public interface UserPreferences
{
    String getCachedPreferencesAsString();
    
}
