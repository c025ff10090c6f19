/*
 * parse walks the record once. For each known AD type, readStructure either stores a string in the
 * field map or keeps the payload in frame. createDevice then picks the device class from that
 * payload. The map is applied only after the device exists, so a beacon subclass gets the same
 * fields as a plain BleDevice. A later structure of the same type overwrites an earlier one in
 * both the map and the frame.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads a scan record: a run of AD structures, each a length byte, a type byte and length-1 data
 * bytes; a zero length ends the record. The beacon kind comes from the manufacturer or service
 * data, and the plain fields are handed to the device through BleDevice.populateFromMap.
 */
public class BleAdvertisementParser {
	private String address = null;
	private byte[] scanRecord = null;
	/**
	 * The payload holds the manufacturer (0xFF) or Eddystone service data (0x16) that decides the
	 * beacon class.
	 */
	private BeaconFrame frame = new BeaconFrame();
	private HashMap fields = new HashMap();

	public BleAdvertisementParser(String address, byte[] scanRecord) {
		this.address = address;
		this.scanRecord = scanRecord;
	}

	public BleDevice parse() {
		fields.put("address", address);
		// Worked step: {0x02, 0x0A, 0xF4, ...} at i = 0 gives length 2, type 0x0A and data {0xF4},
		// then i moves to 3.
		int i = 0;
		// Two bytes must remain so that the type byte exists; a single trailing byte is dropped.
		while (i + 1 < scanRecord.length) {
			// Masking keeps lengths from 128 to 255 positive instead of negative.
			int length = scanRecord[i] & 0xff;
			if (length == 0)
				break;
			int type = scanRecord[i + 1] & 0xff;
			// A structure that claims more bytes than remain is clipped at the record's end; a
			// length of 1 yields empty data.
			byte[] data = Arrays.copyOfRange(scanRecord, i + 2, Math.min(i + 1 + length, scanRecord.length));
			readStructure(type, data);
			// The length counts the type byte plus the data, so the next structure starts length +
			// 1 bytes further on.
			i += length + 1;
		}

		BleDevice device = createDevice();
		device.populateFromMap(fields);
		return device;
	}

	private void readStructure(int type, byte[] data) {
		switch (type) {
		case 0x01:
			if (data.length > 0) {
				// Worked: flags 0x06 give limited no, general yes and BR/EDR not supported.
				fields.put("isLELimitedDiscoverableMode", yesNo((data[0] & 0x01) != 0));
				fields.put("isLEGeneralDiscoverableMode", yesNo((data[0] & 0x02) != 0));
				// Bit 2 set means BR/EDR is not supported.
				fields.put("brEdrSupported", yesNo((data[0] & 0x04) == 0));
			}
			break;
		case 0x08:
			fields.put("shortLocalName", new String(data, StandardCharsets.UTF_8));
			break;
		case 0x09:
			fields.put("completeLocalName", new String(data, StandardCharsets.UTF_8));
			break;
		case 0x0A:
			if (data.length > 0)
				fields.put("txPowerLevel", String.valueOf(data[0]));
			break;
		case 0x16:
			// The first two bytes are the 16-bit service UUID; dropping them leaves the Eddystone
			// frame type at index 0 for createDevice.
			if ((data.length >= 2) && new RawBleValue(Arrays.copyOfRange(data, 0, 2)).isEddystoneUuid()) {
				frame.payload.type = (byte) type;
				frame.payload.data = Arrays.copyOfRange(data, 2, data.length);
			}
			break;
		case 0x19:
			if (data.length >= 2)
				fields.put("appearance", String.valueOf(readLittleEndian16(data, 0)));
			break;
		case 0x1B:
			if (data.length >= 6) {
				// Six address bytes, least significant first, then the address type.
				StringBuilder sb = new StringBuilder();
				// Counting down prints the last received byte first, e.g. bytes 01 02 03 04 05 06
				// read as "06:05:04:03:02:01".
				for (int j = 5; j >= 0; j--) {
					sb.append(String.format("%02X", data[j] & 0xff));
					if (j > 0)
						sb.append(':');
				}
				fields.put("leBluetoothDeviceAddress", sb.toString());
			}
			break;
		case 0x1C:
			if (data.length > 0)
				fields.put("leRole", String.valueOf(data[0] & 0xff));
			break;
		case 0x24:
			if (data.length > 0)
				fields.put("uri", readUri(data));
			break;
		case 0xFF:
			if (data.length >= 2) {
				// The company id is little-endian, e.g. 0x4C, 0x00 gives "0x004C". The whole data,
				// id included, is kept so the iBeacon and AltBeacon markers sit at indexes 2 and
				// 3.
				fields.put("manufacturer", String.format("0x%04X", readLittleEndian16(data, 0)));
				frame.payload.type = (byte) type;
				frame.payload.data = data;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * iBeacon and AltBeacon take the manufacturer data, company id first; Eddystone frames take
	 * the service data after the 0xFEAA UUID, frame type first.
	 */
	private BleDevice createDevice() {
		byte[] data = frame.payload.data;
		// The iBeacon marker 0x02 0x15 is tested before AltBeacon's. A record matching neither
		// goes on to the Eddystone check and then to a plain BleDevice.
		if ((frame.payload.type == (byte) 0xFF) && (data.length >= 4)) {
			if ((data[2] == 0x02) && (data[3] == 0x15))
				return new iBeacon(address, data);
			if ((data[2] == FrameMarkers.altBeaconCode[0]) && (data[3] == FrameMarkers.altBeaconCode[1]))
				return new AltBeacon(address, data);
		}
		if ((frame.payload.type == 0x16) && (data.length > 0)) {
			// Frame types other than these three give a plain BleDevice.
			switch (data[0]) {
			case 0x00:
				return new EddyStoneUidBeacon(address, data);
			case 0x10:
				return new EddyStoneUrlBeacon(address, data);
			case 0x20:
				return new EddyStoneTlmBeacon(address, data);
			}
		}
		return new BleDevice(address);
	}

	private static int readLittleEndian16(byte[] data, int offset) {
		return ByteReader.readUint16(new byte[] { data[offset + 1], data[offset] });
	}

	/**
	 * The first byte names the scheme (0x16 "http:", 0x17 "https:"); the rest is UTF-8 text.
	 */
	private static String readUri(byte[] data) {
		String scheme = "";
		// Any other first byte adds no prefix, and that byte is still skipped below.
		if (data[0] == 0x16)
			scheme = "http:";
		else if (data[0] == 0x17)
			scheme = "https:";
		// A lone scheme byte gives the scheme alone, e.g. {0x17} gives "https:".
		return scheme + new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
	}

	private static String yesNo(boolean value) {
		// The words come from the app's string resources through RadarApplication, so they follow
		// the app's localisation.
		return RadarApplication.getResourceString(value ? R.string.str_yes : R.string.str_no);
	}
}
