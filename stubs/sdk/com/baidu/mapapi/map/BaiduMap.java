// Stand-in for the Baidu map SDK: keeps the map's status and markers and calls the app's listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    boolean destroyed;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * The type is only stored, and nothing drawn here depends on it.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * The configuration is kept but unused in drawing: MapView always shows the own location as a
     * blue dot whatever the mode, direction or icon, unlike the SDK, which draws the given icon.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update);
    }

    /**
     * This jumps at once, like setMapStatus, while the SDK moves the map gradually, so its
     * listener can hear onMapStatusChange many times.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        change(update);
    }

    /**
     * Applies the change at once; the status listener set when the change is made hears start,
     * change and finish afterwards on the main thread (a change made before any listener is set is
     * heard by none).
     */
    private void change(MapStatusUpdate update) {
        status = update.applyTo(status);
        final MapStatus changed = status;
        final OnMapStatusChangeListener listener = statusListener;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onMapStatusChangeStart(changed);
                    listener.onMapStatusChange(changed);
                    listener.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    // What the view reports of the user's gestures.

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void dragStarted() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void dragged(LatLng target) {
        status = new MapStatus(target, status.zoom);
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragFinished() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void markerTapped(Marker marker) {
        if (markerListener != null) {
            markerListener.onMarkerClick(marker);
        }
    }
}
