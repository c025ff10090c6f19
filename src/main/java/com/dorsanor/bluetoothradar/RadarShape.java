/*
 * Base for shapes drawn on a RadarView: it holds the view and a mode that starts at 0. CircleShape
 * sets the mode to secondaryMode, 2.
 */
package com.dorsanor.bluetoothradar;

abstract class RadarShape
{
    final RadarView view;
    final int       primaryMode   = 1;
    final int       secondaryMode = 2;
    int             mode          = 0;

    RadarShape(RadarView v)
    {
        this.view = v;
    }

}
