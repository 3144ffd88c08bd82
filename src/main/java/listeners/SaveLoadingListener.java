package listeners;

/**
 * Told when the user cancels a save from SaveLoadingDialog.
 */
public interface SaveLoadingListener {

    void onCancelled();
}
