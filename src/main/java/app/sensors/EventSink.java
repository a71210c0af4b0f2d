/*
 * Callback pair for reporting failure or completion, each with any arguments.
 */
package app.sensors;

public interface EventSink {
    void onFailure(Object... params);
    void onComplete(Object... params);
}
