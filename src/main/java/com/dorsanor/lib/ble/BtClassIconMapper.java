/*
 * Maps a device class label of the form "<major> > <minor>" to a drawable resource id, choosing a
 * specific icon for some major and minor pairs and the default icon otherwise.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;

public class BtClassIconMapper {

	public int getDeviceIcon(String label) {
		// Computer labels with an unlisted minor keep this initial desktop icon, because that
		// branch never sets -1.
		int ret = R.drawable.ic_bt_class_desktop;
		int defaultIcon = R.drawable.ic_bt_class_default;
		
		if ( label != null ) {
			// label format: "<major> > <minor>"
			int index = label.indexOf(">");
			// index-1 drops the character before '>', normally a space; a label with no '>' makes
			// indexOf return -1, so substring throws StringIndexOutOfBoundsException.
			String major = label.substring(0, index-1);
			major = major.trim();
			String minor = label.substring(index + 1);
			minor = minor.trim();
			
			if (major.equals("Audio Video")) {
				if (minor.equalsIgnoreCase("Headphones")) {
					ret = R.drawable.ic_bt_class_headphone;
				} else if(minor.equalsIgnoreCase("Loudspeaker")) {
					ret = R.drawable.ic_bt_class_speaker;
				} else if(minor.equalsIgnoreCase("Video Camera")) {
					ret = R.drawable.ic_bt_class_video_camera;
				} else {
					ret = R.drawable.ic_bt_class_audio_video;
				}
				
			} else if (major.equalsIgnoreCase("Computer")) {
				if (minor.equalsIgnoreCase("Laptop")) {
					ret = R.drawable.ic_bt_class_laptop;
				} else if (minor.equalsIgnoreCase("Desktop")) {
					ret = R.drawable.ic_bt_class_desktop;
				} else if ((minor.equalsIgnoreCase("Handheld PC PDA")) || (minor.equals("Palm size PC PDA"))) {
					ret = R.drawable.ic_bt_class_pda;
				}
			} else if (major.equalsIgnoreCase("Health")) {
				ret = R.drawable.ic_bt_class_health;
			} else if (major.equalsIgnoreCase("Phone")) {
				ret = R.drawable.ic_bt_class_phone;
			} else if (major.equalsIgnoreCase("Toy")) {
				ret = R.drawable.ic_bt_class_toy;
			} else if (major.equalsIgnoreCase("Wearable")) {
				if (minor.equalsIgnoreCase("Wrist Watch")) {
					ret = R.drawable.ic_bt_class_watch;
				} else {
					ret = -1;
				}
			} else {
				ret = -1;
			}
			// -1 marks that no specific icon was chosen, and it is replaced with the default icon.
			if(ret == -1) {
				ret = defaultIcon;
			}
		} else {
			ret = defaultIcon;
		}
		
		return ret;
	}
}
