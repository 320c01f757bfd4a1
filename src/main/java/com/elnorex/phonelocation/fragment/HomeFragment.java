/*
 * Shows the user's position on a Baidu map, uploads fixes to the server, and offers ways to locate
 * another phone number, open a street panorama and send an SOS text. Once the map has loaded and
 * location permission is granted, initLocationSdk starts a LocationClient whose callback,
 * onReceiveLocation, feeds showLocation. showLocation acts only on the first fix or on a requested
 * one: it centres and marks the map, caches the coordinate, passes it to saveLocationBean and then
 * stops the client. New fixes are requested by orientation changes, at most once a minute, or by
 * the bound LocationService through its callback. The service is told to stopRequest in onResume
 * and startRequest in onStop, and a handler reports the last-location time ten minutes after each
 * handled fix.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.activity.setting.SOSActivity;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.DialogFragmentHelper;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.listener.MyOrientationListener;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.LatngUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SMSUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Registers itself as the map-loaded, map-status, location and orientation listener; the
 * map-status callbacks do nothing.
 */
public class HomeFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BDLocationListener, MyOrientationListener.OnOrientationListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
    public static final int REQUEST_SEARCH = 1000;
    /**
     * Request code for PayActivity; when that activity returns RESULT_OK, onActivityResult retries
     * clickLocation with the stored number.
     */
    public static final int REQUEST_PAY = 2000;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Set by onOrientationChanged and by the service callback, and cleared once showLocation has
     * handled a fix.
     */
    private boolean isRequest = false; //是否手动触发    
    private MyOrientationListener myOrientationListener;
    private LocationClient mLocClient;
    private int mXDirection = -1;
    private LocationClientOption option;
    private Overlay pointOverlay;
    private Overlay textOverlay;
    /**
     * Last position shown on the map; null when neither the fix nor the cache had usable
     * coordinates, and passed as is to PanoramaActivity.
     */
    private LatLng textOverlayLatLng;
    private WebView mWebPanorama;
    private CacheInteracter interacter;
    /**
     * Reference point for the distance test in saveLocationBean; seeded from the cache in initView
     * and moved only when an upload happens.
     */
    private double lastLongitude;
    private double lastLatitude;
    private ILocationService iLocationService;
    /**
     * Number currently being located; kept so that requestFriend, showAddDialog and a returning
     * PayActivity can act on it.
     */
    private String mPhoneNumber;
    private int count = 0;
    private static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_LOCATION = 100;
    /**
     * Address of the last handled fix, inserted into the SOS text.
     */
    private String address;

    private static final int SUCCEED = 9;
    private static final int FAIL = -1;
    /**
     * Message 0 reports the last-location time and then re-posts itself 10 × 60 × 1000 = 600000 ms
     * later, so the report repeats until the message is removed. Only showLocation posts the first
     * message, and onDestroy clears all of them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 记录最后坐标时间
                LocationInterface.updateLocationTime(new LastLocationDto());
                handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        Intent serviceIntent = new Intent(context, LocationService.class);
        // The binding is made here and released in onDestroy. The connection fills
        // iLocationService asynchronously, which is why every use of iLocationService checks it
        // for null.
        context.bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
        return view;
    }


    /**
     * Reads the cached coordinate so that the first upload check measures distance from the last
     * stored position; the locate-a-number entry is shown only when FreeExpireHelp.isNeedPay() is
     * true.
     */
    public void initView(View view) {
        View locationDialog = view.findViewById(R.id.tv_location_dialog);
        locationDialog.setOnClickListener((v) -> showEditFriendDialog());
        view.findViewById(R.id.ll_streent).setOnClickListener((v) -> panoramaClick());
        view.findViewById(R.id.ll_sos).setOnClickListener((v) -> sos());
        if (FreeExpireHelp.isNeedPay()) {
            locationDialog.setVisibility(View.VISIBLE);
        } else {
            locationDialog.setVisibility(View.GONE);
        }

        // 获取地图控件引用
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置是否允许室内图显示
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Orientation events later drive the timed fix requests in onOrientationChanged; listening
        // starts in onResume and stops in onPause.
        myOrientationListener = new MyOrientationListener(context);
        myOrientationListener.setOnOrientationListener(this);
        interacter = new CacheInteracter(context);
        lastLatitude = interacter.getLatitude();
        lastLongitude = interacter.getLongitude();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state together with the fragment's state.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Hides the map view's child at index 1 when it is an image or zoom control; this runs both
     * when the map loads and on each resume.
     */
    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null
                &&
                (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 不显示缩放控件
        mMapView.showZoomControls(false);
    }

    /**
     * Builds a new LocationClient on each call, asking for high-accuracy GPS fixes in bd09ll
     * coordinates with altitude and address. It registers this fragment as the listener and starts
     * the client. It is reached from onMapLoaded, verifyPermissions or a granted permission
     * result.
     */
    public void initLocationSdk() {
        mLocClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // The 1000 ms span would give a fix every second, but showLocation stops the client after
        // each callback it finishes, so a start normally yields one processed fix.
        option.setScanSpan(1000);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);
        //设置默认定位图标
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(configuration);
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocClient.start();
    }


    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // 地图配置
        mapConfig();
        // From Android M on, location permission is checked at runtime before the SDK starts;
        // older versions start it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyPermissions();
        } else {
            initLocationSdk();
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Drops null fixes and fixes that arrive with no map view.
        if (location == null || mMapView == null) {
            return;
        }
        showLocation(location);
    }

    private void showLocation(BDLocation location) {
        // Only the first fix and explicitly requested fixes are processed; any other callback just
        // reaches the stop at the end.
        if (isFirstLoc || isRequest) {
            textOverlayLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // Stamped before the fix is validated, so onOrientationChanged waits 60 s from this
            // attempt even when the fix is rejected.
            saveTime = System.currentTimeMillis();
            // A zero or Double.MIN_VALUE coordinate counts as no fix, and the cached coordinate is
            // used instead; for example, a fix of (0, 116.4) with a cache of (39.9, 116.4) centres
            // on the cache. If the cache is zero too, the return skips the stop below, so the
            // client keeps delivering and isFirstLoc stays true until a usable fix arrives.
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0 || textOverlayLatLng.latitude == Double.MIN_VALUE || textOverlayLatLng.longitude == Double.MIN_VALUE) {
                if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0) {
                    textOverlayLatLng = null;
                    return;
                } else {
                    textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
                }
            }

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(textOverlayLatLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The cached value becomes the fallback for later invalid fixes and the starting
            // reference in initView.
            interacter.setLatitude(textOverlayLatLng.latitude);
            interacter.setLongitude(textOverlayLatLng.longitude);

            // On Wi-Fi the name is the SSID, which Android reports wrapped in double quotes; those
            // quotes are stripped below.
            String networkName = NetworkUtil.isWifiConnected(context) ? getConnectWifiSsid() : NetUtil.GetNetworkType(context);
            Log.e("networkName", networkName);
            networkName = networkName.replaceAll("\"", "");
            String phoneNumber = CacheUtils.getUserPassword().getUserName();
            BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromResource(R.mipmap.map_iocn);
            MarkerOptions markerOverlay = new MarkerOptions().position(textOverlayLatLng).icon(bitmapDes);
            // Clearing first keeps a single marker on the map.
            mBaiduMap.clear();
            pointOverlay = mBaiduMap.addOverlay(markerOverlay);
            // 是否首次定位
            if (isFirstLoc) {
                isFirstLoc = false;
            }
            // The upload itself is throttled inside saveLocationBean, so not every handled fix
            // reaches the server.
            saveLocationBean(textOverlayLatLng.latitude, textOverlayLatLng.longitude, networkName, phoneNumber, location.getAddrStr());
            address = location.getAddrStr();
            isRequest = false;
            // Rescheduling here makes the time report fire 10 minutes after the latest handled fix
            // rather than on a fixed clock.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);

        }
        // Once stopped, the client delivers no more fixes until onOrientationChanged or the
        // service callback starts it again.
        mLocClient.stop();
    }

    /**
     * Required by the map-status listener interface; these callbacks ignore map movement.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {


    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }


    /**
     * 生命周期管理
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        if (iLocationService != null) {
            try {
                iLocationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        myOrientationListener.start();
        mapConfig();
        super.onResume();
        // Asks for phone-state and fine-location permission through the helper library on every
        // resume, passing a null callback.
        PermissionHelp.requestPermissons(getActivity(),null
               ,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }


    @Override
    public void onPause() {
        mMapView.onPause();
        myOrientationListener.stop();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so requestFriend receives ApiResponse events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (iLocationService != null) {
            try {
                iLocationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both coarse and fine location must be granted before the SDK starts; otherwise they are
     * requested.
     */
    public void verifyPermissions() {
        int permissionCoarseLocation = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionFineLocation = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED
                || permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            initLocationSdk();
        }
    }

    /**
     * When the system says no rationale is needed, permission is asked for directly. Otherwise a
     * dialog explains first: its confirm button asks for permission and its cancel button does
     * nothing, which leaves location off.
     */
    private void requestPermissions() {
        //申请权限
        boolean shouldRequest = ActivityCompat
                .shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat
                .shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
        if (!shouldRequest) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_LOCATION, REQUEST_LOCATION);
        } else {
            showAlertDialog("权限申请",
                    "感谢使用，为了您更好的使用体验，请授予应用获取位置的权限，否则您可能无法正常使用，谢谢您的支持。",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat
                                    .requestPermissions(getActivity(), PERMISSIONS_LOCATION, REQUEST_LOCATION);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only REQUEST_LOCATION results are handled here, and the SDK starts only if
        // PermissionUtils.verifyPermissions accepts the grant results.
        if (requestCode == REQUEST_LOCATION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                initLocationSdk();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Orientation events act as a timer: if more than 60 s have passed since saveTime, the client
     * restarts and the fix is marked as requested. For example, saveTime 10000 and now 75000 gives
     * 65000 > 60000, so a fix is asked for. Nothing happens until initLocationSdk has created
     * mLocClient.
     */
    @Override
    public void onOrientationChanged(float x) {
        mXDirection = (int) x;
        if (mLocClient != null) {
            if (System.currentTimeMillis() - saveTime > 60 * 1000) {
                saveTime = System.currentTimeMillis();
                mLocClient.start();
                isRequest = true;
            }
        }
    }

    /**
     * 获取连接的wifi的名字
     */
    private String getConnectWifiSsid() {
        // Returns the empty string when no Wi-Fi manager or connection info is available.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    /**
     * Time in ms of the last fix attempt; the starting value of 0 lets the first orientation event
     * after the SDK starts request a fix at once.
     */
    private long saveTime = 0;

    /**
     * Uploads when save_time is more than a minute old and the LatngUtil.getDistance result from
     * the last uploaded point is above 30, or when IS_FIRST_SAVE is true. For example, a last
     * upload 90 s ago with a distance of 45 uploads, but one 30 s ago uploads nothing at any
     * distance. After an upload, the reference point and save_time move and IS_FIRST_SAVE is
     * cleared.
     */
    private void saveLocationBean(double latitude, double longitude, String networkName,
                                  String phoneNumber, String address) {
        long saveTimeLong = (long) SharePreferenceUtils.get("save_time", 0L);
        double distance = LatngUtil.getDistance(lastLongitude, lastLatitude, longitude, latitude);
        if ((saveTimeLong < (System.currentTimeMillis() - 1 * 60 * 1000) && distance > 30) || (boolean) SharePreferenceUtils.get("IS_FIRST_SAVE", false)) {
            LocationInterface.addLocation(new AddLocationDto()
                    .setAddress(address)
                    .setLatituide(latitude)
                    .setLogituide(longitude)
                    .setNetName(networkName));
            lastLatitude = latitude;
            lastLongitude = longitude;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
            SharePreferenceUtils.put("IS_FIRST_SAVE", false);
        }
    }

    /**
     * Passes the last shown position, which is null before any usable fix.
     */
    public void panoramaClick() {

        PanoramaActivity.startIntent(context, textOverlayLatLng);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mWebPanorama != null) {
            mWebPanorama.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // No fix may reach showLocation after this: the client is stopped and the service's
        // callback and binding are released.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (iLocationService != null) {
            try {
                iLocationService.registerCallback(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Releases the binding made in onCreateView.
        context.unbindService(connection);
        handler = null;


    }


    /**
     * An empty number returns silently; a malformed number or the user's own login name shows a
     * toast. Otherwise the method opens AddressActivity for the free first use, sends the user to
     * PayActivity when payment is needed and the location feature can't be used, or asks the
     * server whether the number is a friend, with the answer arriving in requestFriend.
     */
    private void clickLocation(String phoneNumber) {

        mPhoneNumber = phoneNumber;
        if (TextUtils.isEmpty(mPhoneNumber)) {
            return;
        }
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
            T.show(context, "请勿定位本用户号码", Toast.LENGTH_SHORT);
            return;
        }

        // The free path needs both the FIRST_FREE metadata flag and the IS_FIRST_FREE preference,
        // which counts as true while unset.
        if (PublicUtil.metadataBoolean("FIRST_FREE") && (boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true)) {
            AddressActivity.startIntent(getActivity(), mPhoneNumber, false);
        } else {
            if (FreeExpireHelp.isNeedPay()) {
                if (!CacheUtils.canUse(FeatureEnum.LOCATION)) {
                    Intent intent = new Intent(context, PayActivity.class);
                    // On RESULT_OK, onActivityResult calls clickLocation again with mPhoneNumber.
                    startActivityForResult(intent, REQUEST_PAY);
                    return;
                }
            }
            FriendInterface.isNotFriend(new RequestFriendDto().
                    setOtherUserName(mPhoneNumber));
        }

    }


    /**
     * Receives every ApiResponse posted on the bus while started, on the main thread. Success
     * offers to add the number as a friend; code 101 shows NotInstallTipsDialog, code 102 opens
     * LocationActivity2 for mPhoneNumber, and any other failure shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse apiResponse) {
        if (apiResponse.success()) {
            showAddDialog();
        } else {
            if (apiResponse.getCode() == 101) {
                new NotInstallTipsDialog(context).show();
            } else if (apiResponse.getCode() == 102) {
                LocationActivity2.startIntent(context, mPhoneNumber);
            } else {
                Toast.makeText(context, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void showEditFriendDialog() {
        DialogFragmentHelper.showEditNumDialog(getActivity(), "定位", phoneNumber -> clickLocation(phoneNumber));
    }

    /**
     * With no SOS contact saved, opens SOSActivity; otherwise texts that contact the user's name
     * and the address from the last handled fix.
     */
    private void sos() {
        String phoneNum = (String) SharePreferenceUtils.get("SOSCONTACT", "");
        if (TextUtils.isEmpty(phoneNum)) {
            startActivity(new Intent(context, SOSActivity.class));
        } else {
            SMSUtil.sendSMS(getActivity(), phoneNum,
                    "您的好友" + CacheUtils.getUserPassword().getUserName() + "向您发送了一条紧急求救短信，当前TA正位于" + address + "，请速速与TA联系");
        }

    }

    /**
     * Confirm opens AddFriendActivity for mPhoneNumber; cancel does nothing.
     */
    private void showAddDialog() {
        new AddTipsDialog(context).setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                AddFriendActivity.startIntent(context, mPhoneNumber);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            clickLocation(mPhoneNumber);
        }
    }

    /**
     * Registers callback as soon as the service connects, so the service can request fixes; on
     * disconnect the reference is dropped, so the null checks elsewhere skip service calls.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLocationService = ILocationService.Stub.asInterface(service);
            try {
                iLocationService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (iLocationService != null) {
                try {
                    iLocationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Called by LocationService through the binder to request a fix; it does nothing until
     * initLocationSdk has created the client.
     */
    private ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {

        @Override
        public void requestLocation() throws RemoteException {
            if (mLocClient != null) {
                mLocClient.start();
                isRequest = true;
            }
        }
    };

}
