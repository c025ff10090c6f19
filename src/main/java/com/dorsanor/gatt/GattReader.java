package com.dorsanor.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Subclasses put characteristic UUIDs into requestedUuids, each mapped to a list of descriptor
 * UUIDs or to null. They then call readAll() and read the results from characteristics and
 * descriptors.
 */
public abstract class GattReader
{
    protected HashMap requestedUuids = new HashMap();
    protected HashMap characteristics = new HashMap();
    protected HashMap descriptors = new HashMap();

    /**
     * One lock is shared by both read callbacks, so each completed read wakes the waiting
     * readAll().
     */
    private Object lock = new Object();    
    private BluetoothGatt gatt = null;
    private BluetoothGattService service = null;

    protected GattReader(BluetoothGatt currentGatt, BluetoothGattService currentService)
    {
        gatt = currentGatt;
        service = currentService;
    }
    
    /**
     * Save the Characteristic read from the service.
     */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // Status is not checked, so a failed read is still stored. A later read of the same UUID
        // replaces the earlier entry.
        this.characteristics.put(characteristic.getUuid(), characteristic);
        notifyWaiter(lock);
    }

    /**
     * Save the Descriptor read for the Characteristic
     */
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        // Descriptors are grouped under their owning characteristic's UUID. Repeated reads append,
        // so duplicates are kept.
        if (!descriptors.containsKey(uuid))
        {
            ArrayList descriptorList = new ArrayList();
            descriptorList.add(descriptor);
            descriptors.put(uuid, descriptorList);
        }
        else
        {
            ArrayList descriptorList = (ArrayList)descriptors.get(uuid);
            descriptorList.add(descriptor);
        }
        
        this.notifyWaiter(lock);
    }

    /**
     * Wake one thread waiting on the lock.
     * 
     * @param lock - the object waited on.
     */
    protected void notifyWaiter(Object lock)
    {
        synchronized (lock)
        {
            lock.notify();
        }
    }

    /**
     * Wait on the lock until notified or the delay has passed.
     * 
     * @param lock - the object to wait on.
     * @param delay - the number of milliseconds to wait.
     */
    protected void waitFor(Object lock, long delay)
    {
        synchronized (lock)
        {
            try
            {
                // Returns on notify or after the delay. An interrupt is swallowed and the loop
                // moves on to the next request.
                lock.wait(delay);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Read the values from the characteristics.
     */
    protected void readAll()
    {
        // request all characteristics.
        Set<UUID> uuids = requestedUuids.keySet();
        // Requests go out one at a time and each blocks for up to 2000 ms. For example, six
        // characteristics can block the caller for up to 12 s.
        for (UUID currentUuid : uuids)
        {
            BluetoothGattCharacteristic currentCharacteristic = service.getCharacteristic(currentUuid);
            if (currentCharacteristic != null)
            {
                // The return value of readCharacteristic is not checked; the wait below still
                // runs.
                this.gatt.readCharacteristic(currentCharacteristic);
                this.waitFor(lock, 2000);
            }

            // request the descriptors for this characteristic
            ArrayList descriptorList = (ArrayList)requestedUuids.get(currentUuid);
            if (descriptorList == null)
            {
                // no descriptors requested for this characteristic
                continue;
            }

            Iterator itor = descriptorList.iterator();
            while (itor.hasNext())
            {
                UUID descriptorUuid = (UUID)itor.next();
                BluetoothGattDescriptor descriptor = currentCharacteristic.getDescriptor(descriptorUuid);
                if (descriptor != null)
                {
                    this.gatt.readDescriptor(descriptor);
                    this.waitFor(lock, 2000);
                }
            }
        }
    }
}
