/*
 * Carries one discovered GATT service from GattServiceTask's worker to the services fragment. With
 * found true the name and descriptions become a new group. With found false, which the task sets
 * for the unknown-service name, they are added as child items.
 */
package com.dorsanor.bluetoothradar;

import java.util.ArrayList;

class ServiceResultRunnable implements Runnable
{
    final GattServiceTask task;
    
    private final boolean found;
    private final String name;
    private final ArrayList characteristics;

    ServiceResultRunnable(GattServiceTask parentTask, boolean found, String name, ArrayList characteristics)
    {
        this.task = parentTask;
        this.found = found;
        this.name = name;
        this.characteristics = characteristics;
    }
    public void run()
    {
        if(found)
        {
            this.task.servicesFragment.addGroup(name, characteristics);
        }
        else
        {
            this.task.servicesFragment.addChildItems(name, characteristics);
        }
    }
}
