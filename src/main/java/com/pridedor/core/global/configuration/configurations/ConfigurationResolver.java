/*
 * Looks up one setting by its key, or hands back every known setting, as Configuration objects.
 */
package com.pridedor.core.global.configuration.configurations;

import java.util.Collection;

public interface ConfigurationResolver {

    Configuration resolve(String settingKey);

    Collection<Configuration> resolveAll();

}
