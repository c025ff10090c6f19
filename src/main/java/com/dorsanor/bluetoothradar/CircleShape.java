/*
 * Hit-tests a point against a circle fitted inside a bounding box, using the width of the box as
 * the diameter; the shape starts in secondaryMode.
 */
package com.dorsanor.bluetoothradar;

class CircleShape extends RadarShape implements HitTestable
{
    final RadarView view;
    private float         left          = 0;
    private float         right         = 0;
    private float         top           = 0;
    private float         bottom        = 0;
    private float         diameter      = 0;

    CircleShape(RadarView v, float left, float right, float top, float bottom)
    {
        super(v);
        this.view = v;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        mode = this.secondaryMode;
        // Only the width is used: bottom is stored but not read by the hit test.
        this.diameter = (right - left);
    }
   
    public boolean contains(float x, float y)
    {
        float cx = left + diameter / 2;
        // The centre's y also uses half the width, so the circle hangs from top by its width-based
        // radius.
        float cy = top + diameter / 2;
        float r = diameter / 2;
        
        // A point exactly on the rim counts as inside, since only a distance strictly above r is
        // rejected. Example: diameter 10 at left 0, top 0 gives centre (5,5), and point (8,9) lies
        // at distance 5, so it is inside.
        return !(Math.sqrt((cx - x) * (cx - x) + (cy - y) * (cy - y)) > r);
    }
}
