/*
 * Keeps two separate kinds of listeners. The collector list is built by reflection on the first
 * collectInit, and every monitor method then loops over it; calls made before that find an empty
 * list and do nothing. Upload listeners are registered through the two add methods, and setMapData
 * or setChannelMapData hands one map to each listener of the matching kind. Collector dispatch
 * takes no lock and relies on the copy-on-write list, while the two upload lists are plain
 * ArrayLists guarded by the instance lock.
 */
package com.valtato.monitor.lmsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the LM SDK's monitor calls to each collector that the meta-data lm_module_collect_name
 * names (".TTCollect,.KSCollect,..."), and the records the collectors send to the upload
 * listeners registered at that time.
 */
public class MonitorManage {
    private static final String TAG = "motitor_sdk";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile MonitorManage instance;
    /**
     * Copy-on-write, so the dispatch methods can loop without a lock while collectInit adds to the
     * list.
     */
    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();
    private final List<uploadMonitorLogListener> logListeners = new ArrayList<>();
    private final List<uploadMonitorChannelListener> channelListeners = new ArrayList<>();
    /**
     * Set at the start of loadListeners, so the manifest is read only once, even when it names
     * nothing or every name fails.
     */
    private boolean loaded = false;

    /**
     * Both upload listener types are classes whose onUpload is empty, so a registrant overrides
     * only the method it needs.
     */
    public static class uploadMonitorLogListener {
        public void onUpload(Map<String, String> map) {
        }
    }

    public static class uploadMonitorChannelListener {
        public void onUpload(Map<String, String> map) {
        }
    }

    public static MonitorManage getInstance() {
        if (instance == null) {
            synchronized (MonitorManage.class) {
                if (instance == null) {
                    instance = new MonitorManage();
                }
            }
        }
        return instance;
    }

    private void loadListeners(Context context) {
        loaded = true;
        String collectName = ManifestUtil.getMetaString(context, "lm_module_collect_name");
        if (TextUtils.isEmpty(collectName)) {
            return;
        }
        // Entries are split on commas and trimmed. For ".TTCollect , .KSCollect" the second entry
        // becomes "com.valtato.monitor.lmsdk.KSCollect", while a full class name is used as
        // written.
        for (String name : collectName.split(",")) {
            name = name.trim();
            if (name.startsWith(".")) {
                name = "com.valtato.monitor.lmsdk" + name;
            }
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                // setAccessible lets a collector keep a private no-argument constructor.
                constructor.setAccessible(true);
                // A class that is not a MonitorListener fails this cast and lands in the catch
                // below, the same way a missing class does.
                listeners.add((MonitorListener) constructor.newInstance());
                Log.d(TAG, "add a monitor listener:" + name);
            } catch (Exception e) {
                // Names that are not collectors of this package (such as .JGCollect) are skipped
            }
        }
    }

    /**
     * synchronized, so two concurrent first calls cannot both load the collectors and add each one
     * twice. Each later call runs initMonitor on every collector again.
     */
    public synchronized void collectInit(Application application, String channelName, String channelVersion, boolean sdkDelayInit) {
        if (!loaded) {
            loadListeners(application);
        }
        for (MonitorListener listener : listeners) {
            listener.initMonitor(application, channelName, channelVersion, sdkDelayInit);
        }
    }

    /**
     * Collectors run in manifest order on the caller's thread. An exception from one collector
     * stops the rest, because the loop does not catch it.
     */
    public void onLaunchApp(Context context) {
        for (MonitorListener listener : listeners) {
            listener.onLaunchApp(context);
        }
    }

    public void onResume(Context context) {
        for (MonitorListener listener : listeners) {
            listener.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (MonitorListener listener : listeners) {
            listener.onPause(context);
        }
    }

    public void collectLogin(String type, String userId) {
        for (MonitorListener listener : listeners) {
            listener.collectLogin(type, userId);
        }
    }

    public void collectRegister(String type, String userId) {
        for (MonitorListener listener : listeners) {
            listener.collectRegister(type, userId);
        }
    }

    public void collectOrderId(Context context, String orderId, String transactionId, String paymentChannel, float amount) {
        for (MonitorListener listener : listeners) {
            listener.collectOrderId(context, orderId, transactionId, paymentChannel, amount);
        }
    }

    public void collectPay(Context context, String contentType, String contentName, String contentId, int quantity, String transactionId, String paymentChannel, String currency, float amount, boolean flag) {
        for (MonitorListener listener : listeners) {
            listener.collectPay(context, contentType, contentName, contentId, quantity, transactionId, paymentChannel, currency, amount, flag);
        }
    }

    public void onExit(Context context) {
        for (MonitorListener listener : listeners) {
            listener.onExit(context);
        }
    }

    public synchronized void addMonitorListener(uploadMonitorLogListener listener) {
        logListeners.add(listener);
    }

    public synchronized void addMonitorChannelListener(uploadMonitorChannelListener listener) {
        channelListeners.add(listener);
    }

    /**
     * The same map object goes to every log listener in registration order, under the instance
     * lock. With no listeners registered, the map is simply dropped.
     */
    public synchronized void setMapData(Map<String, String> map) {
        for (uploadMonitorLogListener listener : logListeners) {
            listener.onUpload(map);
        }
    }

    public synchronized void setChannelMapData(Map<String, String> map) {
        for (uploadMonitorChannelListener listener : channelListeners) {
            listener.onUpload(map);
        }
    }
}
