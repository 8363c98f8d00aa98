/*
 * Makes an image view zoomable. Each touch goes to a scale detector and, when no pinch is in
 * progress, to a GestureDetector. On finger lift the scale is snapped back into the range 1 to
 * getMaxZoom(). initialize picks detector implementations by API level and wires GestureListener
 * and ScaleListener to this view. nextZoom steps double-tap zoom using doubleTapZoom, recomputed
 * per image, and zoomDirection.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {
	
	protected int touchSlop;
	
	protected boolean dragging;
	
	protected float doubleTapZoom;

	protected float currentScale;
	protected int zoomDirection;
	
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initialize() {
		super.initialize();
		
		touchSlop = ViewConfiguration.getTouchSlop();

		this.gestureListener = new GestureListener(this);
		this.scaleListener = new ScaleListener(this);

		Context context = getContext();
		ScaleDetector detector;
		// Pre-API 8 devices get a detector that does not rely on ScaleGestureDetector
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			detector = new LegacyScaleDetector(context);
		} else {
			detector = new FroyoScaleDetector(context);
		}
		// The listener is attached before the detector is stored, so it is set before any touch
		// reaches it.
		detector.listener = scaleListener;
		scaleDetector = detector;

		boolean useDroidDoughnutAPIv4 = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO;
		
		if (useDroidDoughnutAPIv4) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		} else {
			// This four-argument constructor, with ignoreMultitouch true, needs API 8, hence the
			// two-argument form above for older releases.
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}
		
		// Starts at identity scale with the next double tap zooming in.
		currentScale = 1F;
		zoomDirection = 1;
	}	

	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		// Records the scale only outside a pinch, so currentScale holds the last settled scale.
		if (!scaleDetector.isInProgress()) {
			currentScale = scale;
		}
	}

	@Override
	public final void setImage(ImageHolder image, boolean reset) {
		super.setImage(image, reset);
		// Computed after super.setImage so it uses the new image's max zoom, e.g. max 6 gives
		// steps of 2.
		doubleTapZoom = getMaxZoom() / 3F;
	}
	
	ScaleDetector scaleDetector;
	protected GestureListener gestureListener;
	protected ScaleListener scaleListener;
	protected GestureDetector gestureDetector;
	
	/**
	 * With doubleTapZoom 2 and maxSize 6: scale 1 gives 3, since 1+4 <= 6. Scale 3 fails 3+4 <= 6,
	 * so it flips zoomDirection to -1 and returns 1. The next call flips it back to 1 and also
	 * returns 1.
	 */
	protected final float nextZoom(float scale, float maxSize) {
		float zoom = 1F;
		
		if (zoomDirection == 1) {
			if (scale + doubleTapZoom * 2 <= maxSize) {
				zoom = scale + doubleTapZoom;
			} else {
				zoomDirection = -1;
			}
		} else {
			zoomDirection = 1;
			zoom = 1F;
		}

		return zoom;
	}
	
	@Override 
    public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
        
        // The gesture detector is skipped during a pinch so taps and scrolls are not read from
        // scaling fingers.
        if (!scaleDetector.isInProgress()) {
        	gestureDetector.onTouchEvent(event);
        }
        
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN: {
				dragging = false;
				break;
			}

	        case MotionEvent.ACTION_DOWN: {
	            dragging = false;
	            break;
	        }
	            
	        case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_UP: {
	            // After a lift, a scale below 1 is restored to 1 and a scale above max zoom is
	            // clamped to it.
	            if (getScale() < 1.0F) {
	            	zoomTo(1F, 50F);
	            }

	            if (getScale() > getMaxZoom()) {
	            	zoomTo(getMaxZoom(), 500F);
				}
	            break;
	        }
        }
	 	// Every event is consumed, so the rest of each gesture keeps coming to this view.
	 	return(true);
	}
}
