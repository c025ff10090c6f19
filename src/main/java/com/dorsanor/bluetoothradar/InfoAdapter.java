/*
 * Adapts DeviceInfoFragment's infoItems to a list of two-line rows, with the label in the big text
 * and the value in the small text. The list is read live, so the count and rows always reflect its
 * current contents.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class InfoAdapter extends BaseAdapter
{
   final DeviceInfoFragment fragment;
   private LayoutInflater inflater = null;

   InfoAdapter(DeviceInfoFragment fragment, Context context)
   {
      super();
      this.fragment = fragment;
      inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount()
   {
      return fragment.infoItems.size();
   }

   @Override
   public Object getItem(int position)
   {
      // Returns the boxed position, not the row; callers that want the InfoRow must index
      // infoItems themselves.
      return position;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      InfoViewHolder holder = null;

      // A new view is inflated and given its holder as a tag once; a recycled view reuses that
      // holder and skips the lookups.
      if (convertView == null)
      {
         convertView = inflater.inflate(R.layout.ble_device_info_list_item, null);
         holder = new InfoViewHolder(fragment);

         holder.bigText = (TextView)convertView.findViewById(R.id.text_big);
         holder.smallText = (TextView)convertView.findViewById(R.id.text_small);

         convertView.setTag(holder);
      }
      else
      {
         holder = (InfoViewHolder)convertView.getTag();
      }

      InfoRow item = (InfoRow)fragment.infoItems.get(position);
      holder.bigText.setText(item.label);
      holder.smallText.setText(item.value);

      return convertView;
   }
}
