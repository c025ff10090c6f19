package com.dorsanor.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
    /**
     * The characteristics and descriptors whose reads have come back, so readAll waits for its own
     * read alone, even one that came back before the wait began.
     */
    private HashSet answered = new HashSet();
    /**
     * Set once readAll is done, so a late read no longer changes the results being reported.
     */
    private boolean done = false;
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
        synchronized (lock)
        {
            // A failed read is not stored. A later read of the same UUID replaces the earlier
            // entry.
            if (status == BluetoothGatt.GATT_SUCCESS && !done)
            {
                this.characteristics.put(characteristic.getUuid(), characteristic);
            }
            answered.add(characteristic);
        }
        notifyWaiter(lock);
    }

    /**
     * Save the Descriptor read for the Characteristic
     */
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        synchronized (lock)
        {
            // Descriptors are grouped under their owning characteristic's UUID. Repeated reads
            // append, so duplicates are kept. A failed read is not stored.
            if (status == BluetoothGatt.GATT_SUCCESS && !done)
            {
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
            }
            answered.add(descriptor);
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
     * Wait on the lock until the read of the given characteristic or descriptor has come back or
     * the delay has passed.
     * 
     * @param lock - the object to wait on.
     * @param delay - the number of milliseconds to wait.
     * @param read - the characteristic or descriptor whose read is awaited.
     */
    protected void waitFor(Object lock, long delay, Object read)
    {
        long end = System.currentTimeMillis() + delay;
        synchronized (lock)
        {
            try
            {
                // A notify for another read only wakes it to check again. An interrupt is
                // swallowed and the loop moves on to the next request.
                for (long left = delay; !answered.contains(read) && left > 0; left = end - System.currentTimeMillis())
                {
                    lock.wait(left);
                }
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
        synchronized (lock)
        {
            done = false;
            answered.clear();
        }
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
                this.waitFor(lock, 2000, currentCharacteristic);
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
                    this.waitFor(lock, 2000, descriptor);
                }
            }
        }
        synchronized (lock)
        {
            done = true;
        }
    }
}
