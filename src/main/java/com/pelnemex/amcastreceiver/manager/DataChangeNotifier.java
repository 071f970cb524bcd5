/*
 * Sends a key and payload to every registered listener through one process-wide instance, which a
 * holder class creates lazily. The listener list's own lock guards both adding and delivery, so
 * each callback runs on the notifying thread while that lock is held.
 */
package com.pelnemex.amcastreceiver.manager;

import java.util.ArrayList;
import java.util.List;

public class DataChangeNotifier {

    public interface DataChangeListener<Data> {

        public void onDataChanged(String key, Data data);
    }

    private static class InstanceHolder {
        public static final DataChangeNotifier instance = new DataChangeNotifier();
    }

    public static DataChangeNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

    private DataChangeNotifier() {

    }

    public <T> void notifyDataChanged(String key, T data) {
        synchronized (listeners) {
            for (DataChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onDataChanged(key, data);
                }
            }
        }
    }

    public void addListener(DataChangeListener<?> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // contains uses equals, so adding the same listener twice leaves one entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
