// Stand-in for Paper's org.bukkit.configuration.InvalidConfigurationException: a YAML file that can't be read.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) { super(message); }
}
