/*
 * Lets a radar shape answer whether the point (x, y) lies inside it; CircleShape implements it
 * with a circle test.
 */
package com.dorsanor.bluetoothradar;

interface HitTestable
{
    boolean contains(float x, float y);
}
