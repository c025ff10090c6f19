package com.dorsanor.lib.ble;

/**
 * This class computes the distance to a device from the RSSI value
 *
 */
public class DistanceEstimator {
	private int txPower = 0;
	private int rssi = 0;
	
	
	/**
	 * This constructor is used when the TX PWR is not received. We use a fixed value.
	 * @param rssi Signal Strength. The bigger the value, the closer the device
	 */
	public DistanceEstimator(int rssi) {
		txPower = -59;
		this.rssi = rssi;
		normalizeTxPower();
	}
	
	/**
	 * Constructor
	 * @param txPower The power received from the remote device at 1meter from it
	 * @param rssi Signal Strength. The bigger the value, the closer the device
	 */
	public DistanceEstimator(int txPower, int rssi) {
		this.txPower = txPower;
		this.rssi = rssi;
		normalizeTxPower();
	}
	
	/**
	 * Convert txPower so that it is in proper range
	 */
	private void normalizeTxPower() {
		// Any value above -59, including 0 and positive values, is clamped, so txPower never ends
		// above -59.
		if (txPower > -59 ) {
			txPower = -59;
		}
		else if (txPower == 0) {
			txPower = -59;
		}		
	}
	
	/**
	 * Find the distance to the device (transmitter)
	 * 
	 * @return Returns the distance to the BLE device in meter
	 */
	public double estimateDistance() {
		double distance = 0.0;
		
		if (rssi == 0) {
			distance = -1.0;	// no reception
		} else {
			// ratio of the distance
			double ratio = rssi * 1.0 / txPower;
			
			// A signal weaker than the reference gives ratio above 1; ratio 1.19 gives about 3.5 m
			// from the curve below.
			if (ratio < 1.0) {
				distance = Math.pow(ratio, 10.0);
			} else {
				distance = 0.89976 * Math.pow(ratio,  7.7095) + 0.111;
			}
		}
		
		return distance;
	}
}
