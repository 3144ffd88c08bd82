package app.promotion.sdk.core.dialog.callback;

/**
 * A dialog's click callback as a dialog binder keeps it; the binder casts it to its own kind.
 */
public interface DialogCallback {
}
