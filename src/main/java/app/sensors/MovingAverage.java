package app.sensors;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Moving average over the last windowSize samples, kept separately for each array component.
 */
public class MovingAverage {
    private int windowSize = 30;
    /*
     * one buffer per input component
     */
    private ArrayList<LinkedList<Number>> buffers = new ArrayList<LinkedList<Number>>();
    private boolean initialized = false;

    /**
     * Return the average from the buffer.
     */
    private float average(List<Number> list) {
        float sum = 0.0f;
        float count = 0.0f;
        float average = 0.0f;

        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i).floatValue();
            count += 1.0f;
        }

        average = sum;
        if (count != 0.0f)
            average = sum / count;

        return average;
    }

    /**
     * Set the window size.
     */
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Store the values in the per-component buffers and return their averages.
     */
    public float[] filter(float[] values) {
        // Buffers are created on the first call, one per component of that call. Later arrays must
        // not be longer, or get(i) throws. Shorter arrays still yield the first call's length.
        for (int i = 0; i < values.length; i++) {
            if (!initialized)
                buffers.add(new LinkedList<Number>());

            buffers.get(i).addLast(values[i]);

            // With window 2 and inputs 1 then 3, the output is 2.
            if (buffers.get(i).size() > windowSize)
                buffers.get(i).removeFirst();
        }

        initialized = true;
        float[] filtered = new float[buffers.size()];

        // average each input component
        for (int i = 0; i < buffers.size(); i++) {
            filtered[i] = average(buffers.get(i));
        }

        return filtered;
    }
}
