/*
 * Holds one group's title and its own list of children, plus the adapter that created it.
 */
package com.dorsanor.bluetoothradar;

import java.util.ArrayList;

class ExpandableListGroup {

    final DeviceExpandableListAdapter owner;
    ArrayList children;
    String title = null;
    
    ExpandableListGroup(DeviceExpandableListAdapter owner, String title) {
        this.owner = owner;
        children = new ArrayList();
        this.title = title;
    }
    
}
