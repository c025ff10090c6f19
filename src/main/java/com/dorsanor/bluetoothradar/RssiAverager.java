/*
 * Collects RSSI samples in groups of three and reports the integer mean of each full group to its
 * listener, then starts a new group.
 */
package com.dorsanor.bluetoothradar;

public class RssiAverager
{
    private int size     = 3;
    private int index    = 0;
    int []      samples  = new int[size];

    private RssiListener   listener = null;
    
    RssiAverager(RssiListener listener)
    {
        this.listener = listener;
    }
    private void reset()
    {
        index = 0;
        
        for(int i = 0; i < samples.length; i++)
        {
            samples[i] = 0;
        }
    }
    void addSample(int sample)
    {
        samples[index] = sample;
        index++;
        
        if(index == size)
        {
            int sum = 0;
            
            for(int i = 0; i < samples.length; i++)
            {
                sum += samples[i];
            }
            // Integer division truncates toward zero. Samples -60, -61 and -63 sum to -184, and
            // -184 / 3 gives -61.
            int average = sum / size;
            // reset runs before the listener call, so a sample added during the callback starts a
            // fresh group.
            reset();
            
            listener.onAverageRssi(average);
        }
    }
}
