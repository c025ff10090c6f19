/*
 * Shows a device's services as an expandable list of groups, each with its own child items.
 * onCreateView finds the list and its empty view, and onActivityCreated then builds the adapter
 * from them. Both add methods need that adapter, so they must be called only after
 * onActivityCreated has run; they redraw the list after each change.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ServicesFragment extends Fragment
{
   private Context context = null;
   private ExpandableListView servicesList = null;
   private TextView emptyView = null;
   private DeviceExpandableListAdapter adapter = null;

   /**
    * Needs the views found in onCreateView; the empty view shows while the adapter has no groups.
    */
   private void setupList()
   {
      adapter = new DeviceExpandableListAdapter(context);
      servicesList.setAdapter(adapter);
      servicesList.setEmptyView(emptyView);
   }

   /**
    * Hands a named group with its services to the adapter's addGroupFirst, then notifies the list
    * so it redraws.
    */
   void addGroup(String deviceName, ArrayList services)
   {
      adapter.addGroupFirst(deviceName, services);
      adapter.notifyDataSetChanged();
   }

   /**
    * Unlike addGroup, this calls the adapter's addGroup, with the service name as the group and
    * its characteristics as children.
    */
   void addChildItems(String serviceName, ArrayList characteristics)
   {
      adapter.addGroup(serviceName, characteristics);
      adapter.notifyDataSetChanged();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      context = this.getContext();
      setupList();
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
      View rootView = inflater.inflate(R.layout.ble_services_tab_fragment, container, false);
      servicesList = (ExpandableListView)rootView.findViewById(R.id.expandable_list_view_services);
      emptyView = (TextView)rootView.findViewById(R.id.empty_view_device_info_from_ble_ad);

      return rootView;
   }

}
