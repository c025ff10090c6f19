/*
 * Shows what one device's scan record decodes to as a list of label and value rows, plus its
 * signal strength and an estimated distance. onCreateView inflates the layout and keeps the two
 * reading views. Then onActivityCreated takes the device, scan record and RSSI from
 * TabHolderActivity's static getters, parses the record, and fills infoItems in display order.
 * Only after that does it bind InfoAdapter, which reads infoItems directly. updateRssi needs
 * onCreateView to have run first, and it uses the parsed device's transmit power when there is
 * one.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.lib.ble.AltBeacon;
import com.dorsanor.lib.ble.BleAdvertisementParser;
import com.dorsanor.lib.ble.BleDevice;
import com.dorsanor.lib.ble.BleUtils;
import com.dorsanor.lib.ble.DistanceEstimator;
import com.dorsanor.lib.ble.EddyStoneTlmBeacon;
import com.dorsanor.lib.ble.EddyStoneUidBeacon;
import com.dorsanor.lib.ble.EddyStoneUrlBeacon;
import com.dorsanor.lib.ble.iBeacon;
import com.dorsanor.tracking.ActionTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DeviceInfoFragment extends Fragment
{
   /**
    * Package-visible so InfoAdapter can read it directly; holds InfoRow objects, and the order of
    * adds is the order shown.
    */
   ArrayList infoItems = new ArrayList();
   private InfoAdapter infoAdapter = null;
   private Context context = null;
   private View rootView = null;
   private TextView rssiView = null;
   private TextView distanceView = null;
   /**
    * Null when parsing failed; then no rows are added, the empty view shows, and distance falls
    * back to the RSSI-only estimate.
    */
   private BleDevice device = null;

   /**
    * Called after every row is added, so the adapter's first count already includes them all,
    * because nothing else notifies the list of changes.
    */
   private void setupList()
   {
      ListView listView =
         (ListView)rootView.findViewById(R.id.list_device_info_from_ble_ad);

      infoAdapter = new InfoAdapter(this, context);
      listView.setAdapter(infoAdapter);
      TextView emptyView = (TextView)rootView.findViewById(R.id.empty_view_device_info_from_ble_ad);

      listView.setEmptyView(emptyView);
   }

   /**
    * Each identifier gets a row only when present, so a beacon missing both adds nothing.
    */
   private void addAltBeaconInfo(AltBeacon altBeacon)
   {
      if (altBeacon.getUuid() != null)
      {
         InfoRow uuidRow = new InfoRow(this,
            context.getString(R.string.str_beacon_uuid),
            BleUtils.toDisplayString(altBeacon.getUuid()));

         infoItems.add(uuidRow);
      }

      if (altBeacon.getRegionId() != null)
      {
         InfoRow regionIdRow = new InfoRow(this,
            context.getString(R.string.str_region_id),
            BleUtils.toDisplayString(altBeacon.getRegionId()));

         infoItems.add(regionIdRow);
      }
   }

   private void addTlmInfo(EddyStoneTlmBeacon tlm)
   {
      DecimalFormat df = new DecimalFormat("#.##");

      // The cast comes before the division so the fraction survives. For example, 3012 mV becomes
      // 3.012, and the #.## pattern prints it as 3.01.
      double volts = (double)tlm.getBatteryMillivolts() / 1000;

      String voltsStr = df.format(volts) + " " + context.getString(R.string.str_volts);

      InfoRow voltsRow = new InfoRow(this, context.getString(R.string.str_battery_voltage), voltsStr);
      infoItems.add(voltsRow);

      // Uses the same pattern, so 21.5 prints as 21.5 and 21.0 as 21, followed by a degree sign
      // and C.
      String temperatureStr = df.format(tlm.getTemperature()) + " " + "\u00B0" + "C";
      InfoRow temperatureRow =
         new InfoRow(this, context.getString(R.string.str_temperature), temperatureStr);
      infoItems.add(temperatureRow);

      String timeSinceUpStr = tlm.formatUptime();
      InfoRow timeUpRow = new InfoRow(this,
         context.getString(R.string.str_time_since_reboot), timeSinceUpStr);
      infoItems.add(timeUpRow);

      // The count is joined to an empty string to turn it into text.
      InfoRow totalAdsRow = new InfoRow(this, context.getString(R.string.str_total_ads_sent),
         "" + tlm.getAdvertisedCount());

      infoItems.add(totalAdsRow);
   }

   private void addUidInfo(EddyStoneUidBeacon uid)
   {
      if (uid.getNamespace() != null)
      {
         String namespaceStr = BleUtils.toDisplayString(uid.getNamespace());
         InfoRow namespaceRow =
            new InfoRow(this, context.getString(R.string.str_namespace), namespaceStr);
         infoItems.add(namespaceRow);
      }

      if (uid.getInstance() != null)
      {
         String instanceStr = BleUtils.toDisplayString(uid.getInstance());

         InfoRow instanceRow =
            new InfoRow(this, context.getString(R.string.str_instance), instanceStr);

         infoItems.add(instanceRow);
      }
   }

   private void addUrlInfo(EddyStoneUrlBeacon url)
   {
      if (url.getUrl() != null)
      {
         InfoRow urlRow = new InfoRow(this, context.getString(R.string.str_advertised_url), url.getUrl());
         infoItems.add(urlRow);
      }
   }

   private void addIBeaconInfo(iBeacon iBeacon)
   {
      if (iBeacon.getProximityUuid() != null)
      {
         InfoRow uuidRow = new InfoRow(this,
            context.getString(R.string.str_beacon_uuid),
            BleUtils.toDisplayString(iBeacon.getProximityUuid()));

         infoItems.add(uuidRow);
      }

      if (iBeacon.getMajor() != null)
      {
         InfoRow majorRow = new InfoRow(this, context.getString(R.string.str_major),
            BleUtils.toDisplayString(iBeacon.getMajor()));

         infoItems.add(majorRow);
      }

      if (iBeacon.getMinor() != null)
      {
         InfoRow minorRow = new InfoRow(this, context.getString(R.string.str_minor),
            BleUtils.toDisplayString(iBeacon.getMinor()));

         infoItems.add(minorRow);
      }
   }

   /**
    * Can be called again later to refresh the readings. The #.00 pattern always prints two
    * decimals but no leading zero, so 1.5 m shows as 1.50 and 0.5 m shows as .50.
    */
   void updateRssi(int rssi)
   {
      rssiView.setText(rssi + " " + "dBm");

      DistanceEstimator distanceEstimator = null;

      // A parsed device supplies its advertised transmit power to the estimate; without one, only
      // the RSSI is given.
      if (device != null)
      {
         distanceEstimator = new DistanceEstimator(device.txPower, rssi);
      }
      else
      {
         distanceEstimator = new DistanceEstimator(rssi);
      }

      double meters = distanceEstimator.estimateDistance();
      DecimalFormat df = new DecimalFormat("#.00");

      distanceView.setText(df.format(meters) + " " + context.getString(R.string.str_meters));
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      context = this.getContext();
      // Runs again for each new view of this fragment, so the rows start over.
      infoItems.clear();

      // These values are static state on TabHolderActivity, so it must have stored them before
      // this fragment is created.
      byte[] scanRecord = TabHolderActivity.getScanRecord();
      BluetoothDevice bluetoothDevice = TabHolderActivity.getDevice();
      BleAdvertisementParser parser = new BleAdvertisementParser(bluetoothDevice.getAddress(), scanRecord);

      try
      {
         device = parser.parse();
      }
      catch (Exception e)
      {
         // device stays null when the advertisement can't be parsed
      }

      int initialRssi = TabHolderActivity.getRssi();
      // Called after parsing so the estimate can use the device's transmit power.
      updateRssi(initialRssi);

      if (device != null)
      {
         if (device.deviceType != null)
         {
            InfoRow deviceTypeRow =
               new InfoRow(this, context.getString(R.string.str_device_type), device.deviceType);
            infoItems.add(deviceTypeRow);
         }

         // At most one name row is added, preferring the full name, then the short name, then the
         // system name.
         if (device.fullName != null)
         {
            InfoRow nameRow =
               new InfoRow(this, context.getString(R.string.str_full_name), device.fullName);
            infoItems.add(nameRow);
         }
         else if (device.shortName != null)
         {
            InfoRow nameRow =
               new InfoRow(this, context.getString(R.string.str_short_name), device.shortName);
            infoItems.add(nameRow);
         }
         else
         {
            String systemName = bluetoothDevice.getName();

            if (systemName != null)
            {
               InfoRow nameRow = new InfoRow(this, context.getString(R.string.str_name), systemName);
               infoItems.add(nameRow);
            }
         }

         DeviceClassDescriber deviceClassMgr =
            new DeviceClassDescriber(bluetoothDevice, context);

         String systemDeviceClassName = deviceClassMgr.getDeviceClassName();

         // The class row is skipped whenever the description begins with the localized
         // uncategorized text.
         if (!systemDeviceClassName.startsWith(context.getString(R.string.major_minor_device_class_uncategorized)))
         {
            InfoRow deviceClassRow =
               new InfoRow(this, context.getString(R.string.str_class_of_device),
                  systemDeviceClassName);

            infoItems.add(deviceClassRow);
         }

         if (device.address != null)
         {
            InfoRow addressRow =
               new InfoRow(this, context.getString(R.string.str_address), device.address);
            infoItems.add(addressRow);
         }

         // A transmit power of 0 gets no row.
         if (device.txPower != 0)
         {
            String txPowerStr = device.txPower + " " + "dBm";
            InfoRow txPowerRow =
               new InfoRow(this, context.getString(R.string.str_tx_power), txPowerStr);
            infoItems.add(txPowerRow);
         }

         if (device.manufacturer != null)
         {
            InfoRow manufacturerRow =
               new InfoRow(this, context.getString(R.string.str_manufacturer), device.manufacturer);
            infoItems.add(manufacturerRow);
         }

         if (device.uri != null)
         {
            InfoRow uriRow =
               new InfoRow(this, context.getString(R.string.str_uri), device.uri);
            infoItems.add(uriRow);
         }

         // These are separate ifs rather than else-ifs, so a device matching several types gets
         // the rows of each, in this order.
         if (device instanceof iBeacon)
         {
            iBeacon iBeaconObj = (iBeacon)device;
            addIBeaconInfo(iBeaconObj);
         }

         if (device instanceof AltBeacon)
         {
            AltBeacon altBeacon = (AltBeacon)device;
            addAltBeaconInfo(altBeacon);
         }

         if (device instanceof EddyStoneUidBeacon)
         {
            EddyStoneUidBeacon uid = (EddyStoneUidBeacon)device;
            addUidInfo(uid);
         }

         if (device instanceof EddyStoneUrlBeacon)
         {
            EddyStoneUrlBeacon url = (EddyStoneUrlBeacon)device;
            addUrlInfo(url);
         }

         if (device instanceof EddyStoneTlmBeacon)
         {
            EddyStoneTlmBeacon tlm = (EddyStoneTlmBeacon)device;
            addTlmInfo(tlm);
         }

         if (device.leRole != null)
         {
            InfoRow leRoleRow =
               new InfoRow(this, context.getString(R.string.str_le_role), device.leRole);
            infoItems.add(leRoleRow);
         }

         if (device.brEdrSupported != null)
         {
            // Compared case-insensitively with the localized yes string; any other non-null value
            // reads as BLE only.
            if (device.brEdrSupported.equalsIgnoreCase(context.getString(R.string.str_yes)))
            {
               InfoRow connectionRow = new InfoRow(this,
                  context.getString(R.string.str_connectable_via),
                  context.getString(R.string.str_ble_or_classic));

               infoItems.add(connectionRow);
            }
            else
            {
               InfoRow connectionRow = new InfoRow(this,
                  context.getString(R.string.str_connectable_via),
                  context.getString(R.string.str_ble_only));

               infoItems.add(connectionRow);
            }
         }

         // Each discoverability flag adds a row only for yes. Both use the same label, so a device
         // can show two discoverability rows.
         if (device.generalDiscoverable != null)
         {
            if (device.generalDiscoverable.equalsIgnoreCase(context.getString(R.string.str_yes)))
            {
               InfoRow discoverableRow = new InfoRow(this,
                  context.getString(R.string.str_discoverability),
                  context.getString(R.string.str_always_discoverable));

               infoItems.add(discoverableRow);
            }
         }

         if (device.limitedDiscoverable != null)
         {
            if (device.limitedDiscoverable.equalsIgnoreCase(context.getString(R.string.str_yes)))
            {
               InfoRow discoverableRow = new InfoRow(this,
                  context.getString(R.string.str_discoverability),
                  context.getString(R.string.str_discoverable_for_a_limited_time));

               infoItems.add(discoverableRow);
            }
         }
      }

      setupList();

      // Tracking happens only when the advertisement parsed.
      if (device != null)
      {
         ActionTracker tracker = new ActionTracker(context);
         tracker.trackDeviceInfo(device.getDescription());
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
   {
      // attachToRoot is false because the fragment's container attaches the returned view itself.
      rootView = inflater.inflate(R.layout.ble_device_info_tab_fragment, container, false);

      // Kept so that updateRssi can set the text without searching the layout again.
      rssiView = (TextView)rootView.findViewById(R.id.ble_device_info_rssi);
      distanceView = (TextView)rootView.findViewById(R.id.ble_device_info_approx_distance);

      return rootView;
   }

}
