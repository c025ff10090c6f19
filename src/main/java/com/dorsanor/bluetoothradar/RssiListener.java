/*
 * Receives each averaged RSSI value from RssiAverager; ConnectTask and GattServiceTask implement
 * it.
 */
package com.dorsanor.bluetoothradar;

public interface RssiListener
{
    void onAverageRssi(int averageRssi);
}
