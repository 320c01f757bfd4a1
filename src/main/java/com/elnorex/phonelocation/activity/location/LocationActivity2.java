package com.elnorex.phonelocation.activity.location;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

/**
 * A friend's last reported position on the map, with its address and time. The query goes through
 * PayDao, whose LocationCallback is called on a background thread.
 */
public class LocationActivity2 extends BaseActivity {
    private static final String PHONE = "phone";
    private MapView mapView;
    private TextView tvAddress;
    private TextView tvTime;

    /**
     * A field, not the activity itself: the callback's onStart/onStop would override the
     * activity's lifecycle methods.
     */
    private final PayDao.LocationCallback locationCallback = new PayDao.LocationCallback() {
        @Override
        public void onStart() {
            // PayDao calls back on a background thread, so views are only touched through
            // runOnUiThread.
            runOnUiThread(() -> showProgress());
        }

        @Override
        public void onStop() {
            runOnUiThread(() -> hideProgress());
        }

        @Override
        public void onLocationQuerySuccess(LocationResponseBean.LocationInfo info) {
            runOnUiThread(() -> showLocation(info));
        }

        @Override
        public void onError(String resultMsg) {
            runOnUiThread(() -> T.showShort(context, resultMsg));
        }
    };

    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, LocationActivity2.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        String phone = getIntent().getStringExtra(PHONE);
        setTitle(phone);
        mapView = findViewById(R.id.bmapView);
        tvAddress = findViewById(R.id.tv_address);
        tvTime = findViewById(R.id.tv_time);
        // setLocationCallback returns the PayDao, which allows the chained query for the number
        // passed in the intent.
        PayDao.getInstance().setLocationCallback(locationCallback).locationQuery(phone);
    }

    private void showLocation(LocationResponseBean.LocationInfo info) {
        LatLng point = new LatLng(info.getLatitude(), info.getLongitude());
        BaiduMap baiduMap = mapView.getMap();
        // Removes the previous marker, so only the latest position is drawn.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_iocn)));
        // Zoom 18 centres closely on the point.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18.0f).build()));
        tvAddress.setText(info.getAddress());
        tvTime.setText(TimeUtils.formatTime(info.getTime().getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be told of the lifecycle: it resumes after super and pauses before it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The singleton PayDao is cleared first, so it stops holding this activity and a late
        // answer reaches no destroyed screen.
        PayDao.getInstance().setLocationCallback(null);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location2;
    }
}
