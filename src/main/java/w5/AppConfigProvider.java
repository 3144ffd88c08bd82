package w5;

import m1.AppConfig;

public interface AppConfigProvider {

    AppConfig getAppConfig();
}
