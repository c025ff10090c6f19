/*
 * Each public method fixes one event name and passes its value to sendEvent, which joins them into
 * a single "name=value" string for the reporter made in the constructor. Several event names
 * differ from their method names: logTelemetry sends "eddystone-tlm", logSession sends
 * "locate-session" and logScan sends "lookup-scan". Search by the event string when matching a
 * report to code.
 */
package com.dorsanor.tracking;

import android.content.Context;

import com.dorsanor.common.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Names each user action and hands it, with its values, to the analytics tracker as one event.
 * The analytics service is not part of this app: NoOpReporter stands in for it and records
 * nothing.
 */
public class ActionTracker
{
    /**
     * Set once by the constructor; every event passes through it.
     */
    private AnalyticsTracker reporter = null;

    public ActionTracker(Context currentContext)
    {
        reporter = new NoOpReporter(currentContext);
    }

    /**
     * For example, "scan-finished" and 3 give the event "scan-finished=3".
     */
    private void sendEvent(String action, Object value)
    {
        // The value becomes text by string concatenation: a boolean gives "true" or "false", null
        // gives "null", and an empty string leaves nothing after "=".
        reporter.trackEvent(action + "=" + value);
    }

    public void trackFindLostDevice()
    {
        // Sends "find-lost-device=" with an empty value; the event name alone carries the meaning,
        // as in the replace and no-battery events.
        sendEvent("find-lost-device", "");
    }

    public void trackBleSupport(boolean supported)
    {
        sendEvent("ble-support", supported);
    }

    public void trackDeviceCount(int count)
    {
        sendEvent("device-count", count);
    }

    public void trackMoreInfo(String source)
    {
        sendEvent("more-info", source);
    }

    public void trackLocate(String source)
    {
        sendEvent("locate", source);
    }

    public void trackSave(String source)
    {
        sendEvent("save", source);
    }

    public void logTelemetry(String description)
    {
        sendEvent("eddystone-tlm", description);
    }

    public void logUid(String description)
    {
        sendEvent("eddystone-uid", description);
    }

    public void logUrl(String description)
    {
        sendEvent("eddystone-url", description);
    }

    public void logAltBeacon(String description)
    {
        sendEvent("altbeacon", description);
    }

    public void trackScanStopped(int deviceCount)
    {
        sendEvent("scan-stopped", deviceCount);
    }

    public void trackScanFinished(int deviceCount)
    {
        sendEvent("scan-finished", deviceCount);
    }

    public void trackPromptAnswer(boolean answer)
    {
        sendEvent("prompt-answer", answer);
    }

    public void trackSaveDevice(String source)
    {
        sendEvent("save-device", source);
    }

    public void trackConnect(String source)
    {
        sendEvent("connect", source);
    }

    public void trackShowDeviceInfo(String source)
    {
        sendEvent("show-device-info", source);
    }

    public void trackDeviceSaved(String name, String deviceType)
    {
        // Joins the two parts with a comma, e.g. "device-saved=Keys, Tag".
        sendEvent("device-saved", name + ", " + deviceType);
    }

    public void trackReplaceAccepted()
    {
        sendEvent("replace-accepted", "");
    }

    public void trackReplaceDeclined()
    {
        sendEvent("replace-declined", "");
    }

    public void trackDeviceInfo(String description)
    {
        sendEvent("device-info", description);
    }

    public void logSession(int elapsedTime)
    {
        sendEvent("locate-session", elapsedTime);
    }

    public void logServices(ArrayList<String> serviceNames)
    {
        // The list prints in ArrayList form, e.g. "services=[Battery Service, Generic Access]".
        sendEvent("services", serviceNames);
    }

    public void logScan(int elapsedTime)
    {
        sendEvent("lookup-scan", elapsedTime);
    }

    public void trackScanToggle(boolean scanning)
    {
        sendEvent("scan-toggle", scanning);
    }

    public void recordBatteryLevel(int batteryLevel)
    {
        sendEvent("battery-level", batteryLevel);
    }

    public void recordNoBatteryLevel()
    {
        sendEvent("no-battery-level", "");
    }

    /**
     * Sends "device-information", an event distinct from trackDeviceInfo's "device-info".
     */
    public void recordDeviceInfo(String deviceInfo)
    {
        sendEvent("device-information", deviceInfo);
    }

    public void recordGenericAccess(String genericAccess)
    {
        sendEvent("generic-access", genericAccess);
    }

    public void trackServiceInfo(String serviceInfo)
    {
        sendEvent("service-info", serviceInfo);
    }
}
