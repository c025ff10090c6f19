/*
 * Turns a Bluetooth device's class code into a readable label: a major label, then " > ", then a
 * minor label, both taken from string resources. The constructor reads the class from the device
 * once and keeps the context. getDeviceClassName then runs the full class code through a switch
 * grouped by major class. A device with no class, or a code with no case, gets the uncategorized
 * label on both sides. LeScanListener calls it once for each newly found device and stores the
 * text as that device's name.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class DeviceClassDescriber {
	/**
	 * Every label is resolved through this context's getString, so the text follows its resources
	 * and locale; a null context makes getDeviceClassName throw.
	 */
	private Context context = null;
	/**
	 * Read once in the constructor, and null when the device reports no class, in which case
	 * getDeviceClassName keeps its fallback text.
	 */
	private BluetoothClass bluetoothClass = null;
	
    /**
     * The device must be non-null, since its class is read here at once; the context is stored
     * without a check and first used in getDeviceClassName.
     */
    DeviceClassDescriber(BluetoothDevice device, Context context) {
    	this.bluetoothClass = device.getBluetoothClass();
    	this.context = context;
    }
    
    /**
     * Picks one major and minor label pair for the stored class code and joins them. For a
     * laptop's code, the result is the computer label, a space, ">", a space, then the laptop
     * label. Nothing is cached, so each call builds a new string.
     */
    String getDeviceClassName(){    	
    	// The fallback is built first so the method has a value to return when the class is null.
    	// When a case matches, it is overwritten, so its two resource lookups are spent on every
    	// call.
    	String deviceClassTemplate = context.getString(R.string.major_minor_device_class_uncategorized) + " " + ">" + " " + context.getString(R.string.major_minor_device_class_uncategorized);
    	
        // A null class skips the switch entirely and returns the uncategorized pair built above.
        if (bluetoothClass != null) {
            // getDeviceClass returns the major and minor bits together. Each case below therefore
            // matches one exact major and minor pair, not just a major class.
            int deviceClass = bluetoothClass.getDeviceClass();
            
            // Cases come in six groups by major class: computer, health, phone, wearable,
            // audio/video and toy. In each case, the first resource is the group's major label and
            // the second the minor label, always joined by the same three separator pieces.
            switch (deviceClass) {
            // A desktop yields the computer label, then " > ", then the desktop label; the three
            // separator literals join to exactly one space, a greater-than sign and one space.
            case BluetoothClass.Device.COMPUTER_DESKTOP:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_desktop);
                break;
            // Handheld and palm-size PDAs are separate codes with separate minor resources, so
            // each needs its own case.
            case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
               deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
               " " + ">" + " " +
               context.getString(R.string.major_minor_device_class_handheld_pc_pda);
                break;
            case BluetoothClass.Device.COMPUTER_LAPTOP:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_laptop);
                break;
            case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_palm_size_pc_pda);
                break;
            // Server is its own minor code under computer, kept apart from the desktop and laptop
            // cases.
            case BluetoothClass.Device.COMPUTER_SERVER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_server);
                break;
            // This matches only the exact computer code with the uncategorized minor. A computer
            // code whose minor has no case here falls to default instead and loses the computer
            // label, giving uncategorized on both sides.
            case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_uncategorized);
            	break;
            // Here the wearable resource is the minor label under computer. The WEARABLE_ cases
            // below use the same resource as their major label, so editing its text changes both
            // positions.
            case BluetoothClass.Device.COMPUTER_WEARABLE:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_computer) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_wearable);
            	break;
            // Health group: every case puts the health resource first, then the device-specific
            // minor resource.
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_blood_pressure);
                break;
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_data_display);
                break;
            // Glucose, pulse oximeter and pulse rate are three distinct health codes, each with
            // its own minor resource.
            case BluetoothClass.Device.HEALTH_GLUCOSE:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_glucose);
                break;
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_pulse_oximeter);
                break;
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_pulse_rate);
                break;
            case BluetoothClass.Device.HEALTH_THERMOMETER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " "  + 
                context.getString(R.string.major_minor_device_class_thermometer);
                break;
            // The minor here is the shared uncategorized resource, which the fallback and every
            // other UNCATEGORIZED case in the switch also use.
            case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " " + 
                context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            // Weighing closes the health cases. The order of cases carries no meaning, since Java
            // requires distinct case constants and each one matches a single exact code.
            case BluetoothClass.Device.HEALTH_WEIGHING:                    	
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_health) +
                " " + ">" + " "  + 
                context.getString(R.string.major_minor_device_class_weighing);
                break;
            // Phone group: each case prefixes the phone resource, so a cellular handset reads
            // phone, " > ", cellular.
            case BluetoothClass.Device.PHONE_CELLULAR:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                " " + ">" + " "  + 
                context.getString(R.string.major_minor_device_class_cellular);
                break;
            case BluetoothClass.Device.PHONE_CORDLESS:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_cordless);
                break;
            case BluetoothClass.Device.PHONE_ISDN:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_isdn);
                break;
            // Modem or gateway is filed as a phone minor class, so it reads under the phone label.
            case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_modem_or_gateway);
                break;
            // Smart phones get their own minor resource, separate from cellular above.
            case BluetoothClass.Device.PHONE_SMART:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_smart);
                break;
            case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_phone) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            // Wearable group: the wearable resource is the major label here, while under
            // COMPUTER_WEARABLE it was the minor.
            case BluetoothClass.Device.WEARABLE_GLASSES:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_glasses);
                break;
            case BluetoothClass.Device.WEARABLE_HELMET:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_helmet);
                break;
            case BluetoothClass.Device.WEARABLE_JACKET:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_jacket);
                break;
            // A pager is filed under wearable, so it reads wearable, " > ", pager.
            case BluetoothClass.Device.WEARABLE_PAGER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_pager);
                break;
            case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_wrist_watch);
                break;
            case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
            	 deviceClassTemplate = context.getString(R.string.major_minor_device_class_wearable) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            // Audio/video group, the largest at seventeen cases, each prefixing the audio/video
            // resource.
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_car_audio);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_hands_free);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_headphones);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                " " + ">" + " " +
                context.getString(R.string.major_minor_device_class_hifi_audio);
                break;
            // Loudspeaker alone and the combined video display and loudspeaker further down are
            // different codes with different minor resources.
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_loudspeaker);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_microphone);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " "  + 
                 context.getString(R.string.major_minor_device_class_portable_audio);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_set_top_box);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:                        
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VCR:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_vcr);
                break;
            // Video camera and camcorder are separate codes, and each maps to its own resource
            // rather than sharing one.
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_video_camera);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_video_conferencing);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_video_display_and_loudspeaker);
                break;
            // Although the name includes a gaming toy, this is an audio/video code, so the output
            // starts with the audio/video label, not the toy label of the TOY_ cases.
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_gaming_toy);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_video_monitor);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_camcorder);
                break;
            // A wearable headset also stays under the audio/video label; its minor resource is
            // distinct from the plain wearable one.
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                deviceClassTemplate = context.getString(R.string.major_minor_device_class_audio_video) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_wearable_headset);
                break;
            // Toy group: each case prefixes the toy resource, so a robot, for example, reads toy,
            // " > ", robot.
            case BluetoothClass.Device.TOY_CONTROLLER:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " +
                 context.getString(R.string.major_minor_device_class_controller);
                break;
            case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_doll_action_figure);
                break;
            case BluetoothClass.Device.TOY_GAME:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_game);
                break;
            case BluetoothClass.Device.TOY_ROBOT:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_robot);
                break;
            case BluetoothClass.Device.TOY_UNCATEGORIZED:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            case BluetoothClass.Device.TOY_VEHICLE:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_toy) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_vehicle);
                break;
            // Any code without a case lands here: codes of major classes that have no group above,
            // and codes of listed major classes whose minor has no case. The result is the same
            // text the fallback already held.
            default:
            	deviceClassTemplate = context.getString(R.string.major_minor_device_class_uncategorized) +
                 " " + ">" + " " + 
                 context.getString(R.string.major_minor_device_class_uncategorized);
                break;
            }
        }
        
    	// The result is never null, because string concatenation always yields a string, even when
    	// the class is null.
    	return deviceClassTemplate;
    }
}
