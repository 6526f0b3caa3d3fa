/*
 * Lazily creates one instance per component class, caches it under the class's fully qualified
 * name, and hands it out through typed static getters. Each getter casts what getOrCreate returns,
 * so every caller in the process gets the same object for a given class.
 */
package com.norvania.dianjinweb.core;

import java.util.concurrent.ConcurrentHashMap;

public class ComponentLocator {
    private static ConcurrentHashMap<String, Component> instances = new ConcurrentHashMap<>();

    public static ConfigManager getConfigManager() {
        return (ConfigManager) getOrCreate(ConfigManager.class);
    }

    public static TaskManager getTaskManager() {
        return (TaskManager) getOrCreate(TaskManager.class);
    }

    public static LogManager getLogManager() {
        return (LogManager) getOrCreate(LogManager.class);
    }

    public static NetworkService getNetworkManager() {
        return (NetworkService) getOrCreate(NetworkService.class);
    }

    public static InstallManager getInstallManager() {
        return (InstallManager) getOrCreate(InstallManager.class);
    }

    public static ReportManager getReportManager() {
        return (ReportManager) getOrCreate(ReportManager.class);
    }

    /**
     * Double-checked lookup: the lock-free map read serves the common case, and the second read
     * inside the synchronized block stops two threads that both missed from building two
     * instances. The no-argument constructor is used. If it throws an instantiation or access
     * error, the error is printed, nothing is cached, and null is returned, so the next call tries
     * again.
     */
    private static Component getOrCreate(Class<? extends Component> clazz) {
        String key = clazz.getName();
        Component value = instances.get(key);
        if (value == null) {
            synchronized (instances) {
                value = instances.get(key);
                if (value == null) {
                    try {
                        value = clazz.newInstance();
                        instances.put(key, value);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }
}
