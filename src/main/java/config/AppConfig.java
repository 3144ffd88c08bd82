package config;

/** The app's own pair for the rate and feedback paths: the package to rate and the feedback address. */
public class AppConfig {

    public final String packageName;
    public final String email;

    public AppConfig(String packageName, String email) {
        this.packageName = packageName;
        this.email = email;
    }
}
