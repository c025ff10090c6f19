package com.dorsanor.bluetoothradar;

public interface RssiListener
{
    /**
     * Receives one average per 3 samples, on whichever thread called addSample.
     */
    abstract void onAverageRssi(int averageRssi);
}
