// Stand-in for the Baidu map SDK: a plain area showing the markers around the centre; a drag moves the centre, a tap clicks a marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE2));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * onResume and onPause are empty here, whereas the SDK's MapView resumes and pauses its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** After this no listener of the map is called. */
    public void onDestroy() {
        map.destroyed = true;
        map.markers.clear();
    }

    /** Screen pixels per degree at the current zoom level (256 pixels show the whole world at zoom 0). */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.status.zoom) / 360;
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2f + (p.longitude - map.status.target.longitude) * pixelsPerDegree());
    }

    /**
     * Latitude maps linearly here with no Mercator stretch, unlike the SDK map, so markers far
     * from the centre sit elsewhere than they would there.
     */
    private float screenY(LatLng p) {
        return (float) (getHeight() / 2f - (p.latitude - map.status.target.latitude) * pixelsPerDegree());
    }

    private RectF bounds(Marker m) {
        float w = m.icon != null ? m.icon.bitmap.getWidth() : 24;
        float h = m.icon != null ? m.icon.bitmap.getHeight() : 24;
        float left = screenX(m.position) - m.anchorX * w;
        float top = screenY(m.position) - m.anchorY * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.destroyed) {
            return;
        }
        for (Marker m : map.markers) {
            if (m.position == null) {
                continue;
            }
            RectF r = bounds(m);
            if (m.icon != null) {
                canvas.drawBitmap(m.icon.bitmap, r.left, r.top, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            paint.setColor(Color.BLUE);
            LatLng me = new LatLng(map.myLocationData.latitude, map.myLocationData.longitude);
            canvas.drawCircle(screenX(me), screenY(me), 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.destroyed) {
            return false;
        }
        map.touched(event);
        float x = event.getX();
        float y = event.getY();
        // Only one-finger drags and taps are handled here, while the SDK map also zooms on pinch
        // and double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    double ppd = pixelsPerDegree();
                    LatLng t = map.status.target;
                    map.dragged(new LatLng(t.latitude + (y - lastY) / ppd, t.longitude - (x - lastX) / ppd));
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                } else {
                    for (int i = map.markers.size() - 1; i >= 0; i--) {
                        Marker m = map.markers.get(i);
                        if (m.position != null && bounds(m).contains(x, y)) {
                            map.markerTapped(m);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                }
                break;
        }
        return true;
    }
}
