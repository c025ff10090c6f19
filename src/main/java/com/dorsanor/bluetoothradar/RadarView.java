package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorsanor.common.DialogFactory;
import com.dorsanor.lib.ble.BtClassIconMapper;
import com.dorsanor.lib.ble.DistanceEstimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/** This class is instantiated by the system when inflating it using the XML layout
 * file as a template.
 * The constructor does one-time initialization (paints, etc.).
 */
class RadarView extends View {
	
	/* App. state and configuration preferences */
	private int ringMode = 1;
	private int ringCount = 5;
	private int backgroundColor = Color.BLACK;
	private int ringColor = Color.GREEN;
	private int markerColor = Color.RED;
	private int gridColor = Color.DKGRAY;
	
	/* Drawing primitives */
	private Paint fillPaint = null;
	private Paint ringPaint = null;
	private Paint markerPaint = null;
	private Paint glowPaint = null;
	private Paint gridPaint = null;
	
	private int viewLeft = 0;
	private int viewTop = 0;
	private int viewRight = 0;
	private int viewBottom = 0;
	
	float maxRadius = 0;
	private float innerRadius = 0;
	private float centerX = 0;
	private float centerY = 0;
	
	private float[] signalDistances = null;   // Actual distances from the radar.
	ArrayList devices = null;
	
	// Used for location and hit-testing of targets.
	ArrayList hitTargets      = new ArrayList();
	
	/* Used to maintain handle to the one that was clicked on. */
	int selectedIndex = -1;
	
	// Sizes of the device icon and of the paired badge.
	int iconHeight = 24;
	int iconWidth  = 24;
	int bondBadgeHeight = 12;
	int bondBadgeWidth  = 12;
	
	// Required for scaling for various screen pixel densities.
    private final float density = getResources().getDisplayMetrics().density;
	private Drawable pairedBadge = getResources().getDrawable(R.drawable.ic_paired); 
	
	/* Misc. vars */
		
	// Context.
	private Context context       = null;	
	private Resources resources   = null;
	private BtClassIconMapper iconMapper = null;
	private boolean showSaveOption = true;
	private ProgressBar progressBar = null;
	
	// Variable used to store event coordinates. Used for hit-testing.
	private float touchX = 0;
	private float touchY = 0;

	/**
	 * Sizes are scaled for density during init, so init must run only once per instance or icons
	 * would be scaled twice.
	 */
	public RadarView(Context context) {
		super(context);
		this.context = context;
		resources = this.getResources();
		initPaints();
	}
	
	/**
	 * Used when inflated from XML; performs the same one-time init as the code-only constructor.
	 */
	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = this.getResources();
		initPaints();
	}
	
	/**
	 * Estimates the distance in meters from the RSSI, using the device's
	 * TX power when LE data is available.
	 */
	private double computeDistance(LeDeviceDataHolder ble){
		int rssi = ble.rssi;
		DistanceEstimator de = null;
		if(ble.bleDevice != null){
			int defaultTxPower = ble.bleDevice.txPower;
			de = new DistanceEstimator(defaultTxPower, rssi);
		}else{
			de = new DistanceEstimator(rssi);
			
		}
		return de.estimateDistance();
	}
	
	/**
	 * (Used by performClick.)
	 */
	private int findTargetAt(float x, float y){
		for(int i=0; i<hitTargets.size(); i++){
			HitTestable ht = (HitTestable)hitTargets.get(i);
			boolean isHit = ht.contains(x, y);
			if(isHit) return i;
		}
		return -1; // No target at this point.
	}
	
	/**
	 * Used to draw radar grid that spans the viewport. 
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas){
		canvas.drawColor(backgroundColor);
		// Draw big horizontal and vertical lines through the center (centerX, centerY).
		canvas.drawLine(viewLeft, centerY, viewRight, centerY, ringPaint); // viewLeft to viewRight draws a line which spans the entire width of the view rect.
		canvas.drawLine(centerX, viewTop, centerX, viewBottom, ringPaint); // viewTop to viewBottom draws a line which spans the entire height of the view rect.
		
		float gridWidth  = 100;
		float gridHeight = 100;
		// From center down...
		for(float i=(centerY+gridHeight); i<=viewBottom; i+=gridHeight){
			 canvas.drawLine(viewLeft, i, viewRight, i, gridPaint);
		}
		// From center up...
		for(float i=(centerY-gridHeight); i>=viewTop; i-=gridHeight){
			 canvas.drawLine(viewLeft, i, viewRight, i, gridPaint);
		}
		// From center right...
		for(float i=(centerX+gridWidth); i<=viewRight; i+=gridWidth){
			 canvas.drawLine(i, viewTop, i, viewBottom, gridPaint);
		}
		// From center left...
		for(float i=(centerX-gridWidth); i>=viewLeft; i-=gridWidth){
			 canvas.drawLine(i, viewTop, i, viewBottom, gridPaint);
		}
		
		// Now, draw the rings using a point as the center (centerX, centerY)
		// and a radius. 
		switch(this.ringMode){
			case 1:{
				drawRings(canvas, 5);
				break;
			}
			case 2:{
				drawRings(canvas, 4);
				break;
			}
			case 3:{
				drawRings(canvas, 5);
				break;
			}
			case 4:{
				drawRings(canvas, 2);
				break;
			}
			case 5:{
				drawRings(canvas, 1);
				break;
			}
		}
	}
	
	/**
	 * Draws the glow ring and the range rings; ring spacing is maxRadius/max.
	 * @param canvas
	 * @param max
	 */
	private void drawRings(Canvas canvas, int max){
		if(this.ringCount < max)
			this.ringCount = max;
		float increment = maxRadius/max;
		// Outer glow ring.
		canvas.drawCircle(centerX, centerY, ringCount*increment, glowPaint);
		// Draw rings now.
		for(int i=1; i<=ringCount; i++){
			canvas.drawCircle(centerX, centerY, i*increment, ringPaint);
		}		
	}
	
	/**
	 * (Used to notify the user that a maximum number of devices has been found.)
	 * @param msg
	 */
	private void showToast(String msg){
		Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Used to draw device markers for the radar.
	 * @param canvas
	 */
	private void drawDevices(Canvas canvas){
		// Rebuilt on every draw so hit indices line up with the devices plotted in this frame.
		hitTargets.clear();
		
		// Nothing is plotted before setDevices or after clearDevices.
		if(signalDistances == null || signalDistances.length == 0)
			return;
		
		// Multiplier from a distance in meters to pixels.
		float scale = computeScale();
		
		// Needed to calculate location of each marker.
		float angle = 30;
		
		/* Plot devices. */
		for(int i=0; i<signalDistances.length; i++){
			
			// Only the first 50 devices are plotted and made clickable. The toast is repeated on
			// every draw that reaches the 51st.
			if(i == 50){
				showToast(this.context.getString(R.string.str_there_are_more_than) + " " + 50 + " " + this.context.getString(R.string.str_devices_around_you)
						+ "\n" +
						this.context.getString(R.string.str_displaying_the_first) + " " + 50 + " " +
						this.context.getString(R.string.str_le_devices));
				return;
			}
			
			Drawable icon = null;
		
			// Converts meters to pixels. For example, a scale of 62.5 puts a 3 m device 187.5 px
			// from the center.
			float dist = Math.abs(signalDistances[i])*scale;
			float x = (float) (dist*Math.cos(Math.toRadians(angle)) + centerX);
			float y = (float) (dist*Math.sin(Math.toRadians(angle)) + centerY);
			// devices and signalDistances share one order because setDevices sorts the list before
			// filling the distances.
			LeDeviceDataHolder holder = (LeDeviceDataHolder)devices.get(i);
			BluetoothDevice dev = holder.device;
	        int res = iconMapper.getDeviceIcon(holder.deviceName);
	        
	        /* LE devices use their own icon, unless it is the generic LE icon
	         * and a specific class icon is available.
	         */
	        int iconRes;
	        if(holder.bleDevice != null){
	        	iconRes = holder.bleDevice.getIconResource();
	        	if(iconRes == R.drawable.bt_le_default && res != R.drawable.ic_bt_class_default){
	        		iconRes = res;
	        	}
	        }else{
	        	iconRes = res;
	        }
	          
	        icon = resources.getDrawable(iconRes);
	        
			// The icon box is centered on (x, y). With iconWidth 48, the box spans x-24 to x+24.
			float right  = x + iconWidth/2;
			float left   = x - iconWidth/2;
			float top    = y - iconHeight/2;
			float bottom = y + iconHeight/2;
			
			icon.setBounds((int)left, (int)top, (int)right, (int)bottom);
			icon.draw(canvas);
			
			/* x,y is the center of the icon. */
			
			// Badge for paired devices.
			if(dev.getBondState() == BluetoothDevice.BOND_BONDED){
		        int borderOffset = (int)(4*density +.5f);
		        float leftBadge = left-borderOffset;
		        float topBadge = top-borderOffset;
		        float rightBadge = leftBadge+bondBadgeWidth;
		        float bottomBadge = topBadge+bondBadgeHeight;
		        pairedBadge.setBounds((int)leftBadge, (int)topBadge, (int)rightBadge, (int)bottomBadge);
		        pairedBadge.draw(canvas);
			}
			
			// The hit area is built from the icon bounds, so taps are tested against the drawn
			// icon.
			CircleShape circle = new CircleShape(this, left, right, top, bottom);
			
			hitTargets.add(circle);
			
			angle+=30;
			if(angle > 360)
				angle-=360;
		}
		
	}
	
	/**
	 * Sets bleDevice.address before getDescription() so the description includes the address.
	 */
	private void showDeviceDialog(LeDeviceDataHolder ble){
		BluetoothDevice dev = ble.device;
		String status  = null;
		String details = null;

		if(dev.getBondState() == BluetoothDevice.BOND_BONDED)
			status = resources.getString(R.string.str_paired);
		else if(dev.getBondState() == BluetoothDevice.BOND_NONE)
			status = resources.getString(R.string.str_not_paired);
		
		double distance = computeDistance(ble);
		// Prints up to two decimals: 3.456 gives "3.46", 2.0 gives "2".
		DecimalFormat df = new DecimalFormat("#.##");

		
		String name = dev.getName();
		String address = dev.getAddress();
		int rssi = ble.rssi;
		
		details = "";
		if(ble.bleDevice != null){
			ble.bleDevice.address = address;
			details = ble.bleDevice.getDescription();
		}
		details += "\n"
				+
				this.resources.getString(R.string.str_signal_strength)
				+ ":" + " " +
				rssi
				+ " " +
				"dBm"				
				+
				"\n"
				+
				this.resources.getString(R.string.str_approximate_distance)
				+ ":" + " " +
				df.format(distance)
			    +
			    this.resources.getString(R.string.str_meters);
        AlertDialog ad = null;
        DialogFactory dialogFactory = new DialogFactory();
        // The save variant offers save, locate and more-info buttons with listener mode 1;
        // otherwise an OK dialog with mode 0 is shown.
        if(showSaveOption)
        {
        	DeviceDialogListener listener = new DeviceDialogListener(1, context, this, ble);
        	ad = dialogFactory.createAppTitleDialog(context, details, listener, 
        			R.string.str_save,
        			R.string.str_locate, R.string.str_more_info);
        }else
        {
        	DeviceDialogListener listener = new DeviceDialogListener(0, context, this, ble);
        	ad = dialogFactory.createOkDialogWithMessage(context, R.string.app_name, 0, details, listener);
        }
        
        ad.setCancelable(true);
        ad.show();
	}
	
	/** Scales sizes for the screen density and creates the paints.
	 */
	private void initPaints(){
		scaleForDensity();
		iconMapper = new BtClassIconMapper();
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(backgroundColor);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(markerColor);
		
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(gridColor);
		gridPaint.setStyle(Paint.Style.STROKE);
		
		glowPaint = new Paint(0);
		glowPaint.setColor(0x1C00FF11);
		glowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
	}
	
	/**
	 * Converts dp sizes to pixels in place with rounding; for example, 24 at density 1.5 gives 36.
	 */
	private void scaleForDensity(){
		iconHeight = (int) (iconHeight*density + 0.5f);
		iconWidth  = (int) (iconWidth*density + 0.5f);
		
		bondBadgeHeight = (int) (bondBadgeHeight*density + 0.5f);
		bondBadgeWidth  = (int) (bondBadgeWidth*density + 0.5f);
	}
	
	/**
	 * Precondition: signalDistances is non-empty. The first distance is clamped to at least 4 m
	 * and mapped to innerRadius. For example, innerRadius 250 with a first distance of 2 m gives
	 * 250/4 = 62.5 px per meter.
	 */
	private float computeScale(){
		
		// If the first distance is below 4m, use 4m.
		float tempClosest = signalDistances[0];
		if(tempClosest < 4.0f)
			tempClosest = 4.0f;
		
		float scale = innerRadius/tempClosest;
		float ringDistance = maxRadius/ringCount;
		
		// Ring-based scale for each mode; the returned scale does not use it.
		switch(this.ringMode){
			case 2:{
				float ringScale = innerRadius/((ringDistance)*4)*scale;
				break;
			}
			case 3:{
				float ringScale = innerRadius/((ringDistance)*3)*scale;
				break;
			}
			case 4:{
				float ringScale = innerRadius/((ringDistance)*2)*scale;
				break;
			}
			case 5:{
				float ringScale = innerRadius/((ringDistance)*1)*scale;
				break;
			}
		}
		return scale;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Sorts the caller's list in place and keeps the same reference, so later edits to the list
	 * change what is drawn and clicked. Elements must be mutually comparable LeDeviceDataHolder
	 * objects. An empty list yields an empty array, and nothing is plotted.
	 */
	void setDevices(ArrayList devices){
		/* Sort the devices (using implementation of Comparable). */
		Collections.sort(devices);
		int sz = devices.size();
		// Copy distance data into an array that will be used for plotting.
		signalDistances = new float[sz];
		int c=-1;
		for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
			LeDeviceDataHolder ledh = (LeDeviceDataHolder) iterator.next();
			signalDistances[++c] = (float)computeDistance(ledh);
		}
		/* Copy LeDevices data so we have distance values maintained for plotting.*/
		this.devices = devices;
		
		/* Send a message to the rendering loop, requesting that the view be invalidated.
		 * This will cause onDraw to be called.
		 */ 
		this.invalidate();
	}
	
	public void setShowSaveOption(boolean saveOption){
		this.showSaveOption = saveOption;
	}
	
	void clearDevices(){
		signalDistances = null;
		/* Send a message to the rendering loop, requesting that the view be invalidated.
		 * This will cause onDraw to be called.
		 */
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		drawGrid(canvas);
		drawDevices(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        float xpad = getPaddingLeft() + getPaddingRight();
        float ypad = getPaddingTop() + getPaddingBottom();
		// The canvas is the view's own, so its bounds start at 0 wherever the parent places it.
		viewLeft = 0;
		viewTop = 0;
		viewRight = w;
		viewBottom = h;
		// With padding... 
        float ww = w - xpad;
        float hh = h - ypad;
        centerX = viewLeft + ww/2.0f;
        centerY = viewTop + hh/2.0f;
        maxRadius = ww/2.0f; // Without padding... 
        innerRadius = maxRadius-(ww/14.0f);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        /*
         * Let the superclass handle the event first.
         */
		super.onTouchEvent(event);
		touchX = event.getX();
		touchY = event.getY();
		boolean didConsume = true;
		

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				break;
			}
			
			case MotionEvent.ACTION_UP:
				this.performClick();
				break;
		
			default:
				didConsume = false;
			
		}
		
		return didConsume;
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		
		// Now, check to see if a device marker was clicked.
		int index = this.findTargetAt(touchX, touchY);
		if(index >= 0){
			selectedIndex = index;
			LeDeviceDataHolder ble = (LeDeviceDataHolder)devices.get(index);
			showDeviceDialog(ble);
		}
		
		return true;

	}

}
