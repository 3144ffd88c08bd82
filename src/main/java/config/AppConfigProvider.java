/*
 * Supplies the package to rate and the feedback address.
 */
package config;

public interface AppConfigProvider {

    AppConfig getAppConfig();
}
