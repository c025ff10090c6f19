/*
 * Checks DistanceEstimator's results against the same formulas computed inline, and
 * BtClassIconMapper's mapping from "Major > Minor" labels to drawables. With one argument the
 * estimator takes it as the rssi and uses a tx power of -59; with two, the first is the tx power.
 */
package com.dorsanor.lib.ble;

import static org.junit.Assert.assertEquals;

import com.dorsanor.bluetoothradar.R;

import org.junit.Test;

/**
 * DistanceEstimator's two curves and BtClassIconMapper's labels.
 */
public class DistanceAndClassIconTest
{
    @Test
    public void distanceFollowsTheNearOrFarCurveAndNoSignalIsMinusOne()
    {
        // The ratio 50/59 is below 1, so the near curve ratio^10 applies, giving about 0.19.
        assertEquals(Math.pow(50.0 / 59, 10), new DistanceEstimator(-50).estimateDistance(), 1e-9);
        // 80/59 is at least 1, so the far curve 0.89976·ratio^7.7095 + 0.111 applies.
        assertEquals(0.89976 * Math.pow(80.0 / 59, 7.7095) + 0.111, new DistanceEstimator(-80).estimateDistance(), 1e-9);
        // With a tx power of -70 the ratio becomes 80/70.
        assertEquals(0.89976 * Math.pow(80.0 / 70, 7.7095) + 0.111, new DistanceEstimator(-70, -80).estimateDistance(), 1e-9);
        // A tx power above -59 dBm, 0 included, counts as -59.
        assertEquals(new DistanceEstimator(-80).estimateDistance(), new DistanceEstimator(0, -80).estimateDistance(), 1e-9);
        // -40 is treated the same as 0.
        assertEquals(new DistanceEstimator(-80).estimateDistance(), new DistanceEstimator(-40, -80).estimateDistance(), 1e-9);
        // An rssi of 0 means no signal and returns -1.
        assertEquals(-1.0, new DistanceEstimator(-59, 0).estimateDistance(), 0);
    }

    @Test
    public void classIconsFollowMajorAndMinorLabels()
    {
        BtClassIconMapper mapper = new BtClassIconMapper();
        // Specific minor labels pick their own icons; an unmatched minor, such as VCR, falls back
        // to the major's icon.
        assertEquals(R.drawable.ic_bt_class_headphone, mapper.getDeviceIcon("Audio Video > Headphones"));
        assertEquals(R.drawable.ic_bt_class_speaker, mapper.getDeviceIcon("Audio Video > loudspeaker"));
        assertEquals(R.drawable.ic_bt_class_video_camera, mapper.getDeviceIcon("Audio Video > Video Camera"));
        assertEquals(R.drawable.ic_bt_class_audio_video, mapper.getDeviceIcon("Audio Video > VCR"));
        // The lower-case major "audio video" is not recognised and gives the default, though
        // lower-case "computer" still maps to the desktop icon.
        assertEquals(R.drawable.ic_bt_class_default, mapper.getDeviceIcon("audio video > Headphones"));
        assertEquals(R.drawable.ic_bt_class_laptop, mapper.getDeviceIcon("Computer > Laptop"));
        assertEquals(R.drawable.ic_bt_class_desktop, mapper.getDeviceIcon("computer > Desktop"));
        assertEquals(R.drawable.ic_bt_class_pda, mapper.getDeviceIcon("Computer > Handheld PC PDA"));
        assertEquals(R.drawable.ic_bt_class_pda, mapper.getDeviceIcon("Computer > Palm size PC PDA"));
        // Server gets the desktop icon as well.
        assertEquals(R.drawable.ic_bt_class_desktop, mapper.getDeviceIcon("Computer > Server"));
        assertEquals(R.drawable.ic_bt_class_health, mapper.getDeviceIcon("Health > Thermometer"));
        assertEquals(R.drawable.ic_bt_class_phone, mapper.getDeviceIcon("Phone > Smart"));
        assertEquals(R.drawable.ic_bt_class_toy, mapper.getDeviceIcon("Toy > Robot"));
        assertEquals(R.drawable.ic_bt_class_watch, mapper.getDeviceIcon("Wearable > Wrist Watch"));
        // Under Wearable, Jacket gets the default; uncategorized labels and null do too.
        assertEquals(R.drawable.ic_bt_class_default, mapper.getDeviceIcon("Wearable > Jacket"));
        assertEquals(R.drawable.ic_bt_class_default, mapper.getDeviceIcon("Uncategorized > Uncategorized"));
        assertEquals(R.drawable.ic_bt_class_default, mapper.getDeviceIcon(null));
    }
}
