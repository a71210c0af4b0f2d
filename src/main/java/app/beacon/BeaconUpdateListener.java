/*
 * Callbacks a BeaconListUpdater fires at the end of each run.
 */
package app.beacon;

public interface BeaconUpdateListener {
    public void onBeaconUpdateExited(String mLastUpdate);
    public void onBeaconDBUpdateCompleted(String mLastUpdate);
}
