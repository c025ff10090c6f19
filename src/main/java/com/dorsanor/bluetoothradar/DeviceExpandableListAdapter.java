/*
 * Presents titled groups of string children as a two-level list. addGroup and addGroupFirst copy
 * the given children into a new ExpandableListGroup and either append it or insert it at the
 * front. The getters then look groups up by position, and group and child rows reuse a holder with
 * one TextView. Ids are plain positions and hasStableIds is false, because inserting at the front
 * shifts every existing group. Neither add method notifies observers.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Holds ExpandableListGroup entries in display order.
     */
    private ArrayList groups = new ArrayList();
    private LayoutInflater inflater = null;
    
    public DeviceExpandableListAdapter(Context context){
    	super();
    	inflater = LayoutInflater.from(context);
    }
    
    /*
     * Add group at the top of the list.
     */
	public void addGroupFirst(String title, ArrayList children){
		ExpandableListGroup eg = new ExpandableListGroup(this, title);
		// addAll copies the element references, so later changes to the caller's list do not
		// change this group.
		eg.children.addAll(children);
		// Inserting at index 0 moves every existing group down one position; for example, the old
		// group 0 becomes group 1.
		this.groups.add(0, eg);
	}
	
	/*
	 * Add group to list.
	 */
    public void addGroup(String title, ArrayList children){
		ExpandableListGroup eg = new ExpandableListGroup(this, title);
		eg.children.addAll(children);
		this.groups.add(eg);
	}
    
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ExpandableListGroup)groups.get(groupPosition)).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ExpandableListViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_expandable_list_child_item, null);
			holder = new ExpandableListViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.text_child);

			convertView.setTag(holder);

		} else {
			holder = ((ExpandableListViewHolder) convertView.getTag());
		}
		
		// Children are cast to String, so a non-String child would fail here with a
		// ClassCastException.
		String text = (String) ((ExpandableListGroup)getGroup(groupPosition)).children.get(childPosition);
		holder.textView.setText(text);
		
		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ExpandableListGroup)groups.get(groupPosition)).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableListViewHolder holder = null;
        
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_expandable_list_parent_item, null);
			holder = new ExpandableListViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.text_parent);

            convertView.setTag(holder);

        } else {
            holder = ((ExpandableListViewHolder) convertView.getTag());
        }

        String group = ((ExpandableListGroup)getGroup(groupPosition)).title;
        holder.textView.setText(group);
        
        return convertView;
    }

	@Override
	public boolean hasStableIds() {
		// False because group and child ids are positions that shift when groups are inserted.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
