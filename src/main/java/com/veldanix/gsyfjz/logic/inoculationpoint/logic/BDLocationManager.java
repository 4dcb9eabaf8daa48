/*
 * Wraps the Baidu LocationClient as a lazily created singleton that reports one position per
 * request. requestLocation stores the caller's listeners, starts the client if needed, shows
 * progress and asks for a fix. The registered listener turns the reply into either a locationError
 * or a LocationInfo, then stops the client, so the next request starts it again. The last reported
 * position is kept in AppDroid's tempBdLat and tempBdLng and keeps small moves from changing the
 * reported point.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.logic;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.location.LocationInfo;
import com.veldanix.gsyfjz.logic.location.LocationResultListener;
import com.veldanix.gsyfjz.utils.Utility;

/****************************************
 * 功能说明: 百度地图定位
 ****************************************/
public class BDLocationManager {

    private final static String TAG = "LocationManager";
    private static BDLocationManager sInstance = null;
    public LocationClient mLocationClient = null;
    private LocationResultListener.LocationProgressListenr progressListenr;
    private LocationResultListener resultListener;


    private BDLocationManager() {
        mLocationClient = new LocationClient(AppDroid.getInstance().getApplicationContext());
        mLocationClient.registerLocationListener(new MyBDLocationListener());    //注册监听函数
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");                   // 返回的定位结果是百度经纬度
        option.setScanSpan(5 * 60 * 1000);              // 设置发起定位请求的间隔时间为5*60*1000ms
        option.setOpenGps(true);                         //使用Gps
        mLocationClient.setLocOption(option);
    }

    /**
     * Created on the first call and reused after that, so every caller shares one client and one
     * pair of listeners.
     */
    public static BDLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BDLocationManager();
        }
        return sInstance;
    }

    public void startService() {
        mLocationClient.start();
    }

    public void stopService() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    public void requestLocation(boolean showProgress, LocationResultListener resultListener, LocationResultListener.LocationProgressListenr progressListenr) {
        // A second request made before the reply replaces these, so only the latest caller hears
        // the result.
        this.resultListener = resultListener;
        this.progressListenr = progressListenr;


        // The client must be running for the request below to go out, since requestLocation is
        // only issued when isStarted reports true.
        if (!mLocationClient.isStarted()) {
            startService();
        }

        if (this.progressListenr != null) {
            this.progressListenr.onLocationProgress(showProgress);
        }
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                // A null reply notifies no listener and does not stop the client; another request
                // is issued instead.
                mLocationClient.requestLocation();
            } else {
                //获取定位类型、定位错误返回码
                int errorCode = location.getLocType();
                // These codes and the range 162 to 167 are both reported as ERROR_LOCATION_ERROR;
                // every other code is taken as a fix with usable coordinates.
                if (errorCode == 62 || errorCode == 63 || errorCode == 65 || errorCode == 68) {
                    if (resultListener != null) {
                        resultListener.locationError(LocationResultListener.ErrorTypes.ERROR_LOCATION_ERROR);
                    }
                } else if (errorCode >= 162 && errorCode <= 167) {
                    if (resultListener != null) {
                        resultListener.locationError(LocationResultListener.ErrorTypes.ERROR_LOCATION_ERROR);
                    }
                } else {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // Zero in either saved coordinate means no fix has been reported yet. A new
                    // fix closer than 100 to the last reported one is reported as that last
                    // position.
                    if (AppDroid.getInstance().tempBdLat != 0 && AppDroid.getInstance().tempBdLng != 0) {
                        // Arguments go longitude first, then latitude, for the saved point and
                        // then for the new one. For example, if getDistance gives 40 for the pair,
                        // the saved point is reported unchanged; if it gives 150, the new point is
                        // reported.
                        double distance = Utility.getDistance(AppDroid.getInstance().tempBdLng, AppDroid.getInstance().tempBdLat, longitude, latitude);
                        if (distance < 100) {
                            latitude = AppDroid.getInstance().tempBdLat;
                            longitude = AppDroid.getInstance().tempBdLng;
                        }
                    }

                    Logger.d(TAG, "定位成功 >>> latitude:" + latitude + "  longitude" + longitude);
                    LocationInfo info = new LocationInfo();
                    info.setLatitude(latitude);
                    info.setLongitude(longitude);

                    // The saved point is updated only when a result listener is set, so a fix with
                    // no listener is neither reported nor made the new reference.
                    if (resultListener != null) {
                        resultListener.onLocationResult(info);
                        AppDroid.getInstance().tempBdLng = longitude;
                        AppDroid.getInstance().tempBdLat = latitude;
                    }
                }
                // Runs after errors and fixes alike, so the 5-minute scan span does not keep
                // delivering callbacks; the next requestLocation restarts the client.
                stopService();
            }
        }
    }

}
