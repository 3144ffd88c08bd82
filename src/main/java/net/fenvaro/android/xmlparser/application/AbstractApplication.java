package net.fenvaro.android.xmlparser.application;

import android.app.Application;

/** The promotion layer's application base; the app's MyApplication extends it. */
public abstract class AbstractApplication extends Application {
}
