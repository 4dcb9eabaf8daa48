/*
 * Shows one vaccination point's details (name, hours, contact person, phone, address) next to a
 * Baidu map that marks the point with a labelled popup. After the host activity is created, the
 * views are looked up, the map's zoom buttons are hidden and a detail request goes out through the
 * host activity's logic object. The result comes back later through loadingSucess or
 * loadingFailure, which fill the text views and build the map. onResume repeats the request every
 * time the fragment resumes. The map code reads the stored pointDetailInfo, so it can only run
 * after a load has stored a non-null value.
 */
package com.veldanix.gsyfjz.ui.main.fragment.detailfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.BDLocationManager;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.OutpatientServiceDescriptionActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

/**
 * 接种点信息。
 */
public class InfoFragment extends BasicFragment {
    public static final String TAG = "InoculationPointFragment";
    private TextView tv_hospital_name;
    private TextView tv_hospital_time;
    private TextView tv_shuzi_hua;
    private TextView tv_hospital_link_man;
    private TextView tv_hospital_link_phone;
    private ImageButton img_btn_map;
    private TextView tv_hospital_address;

    /**
     * Last result passed to loadingSucess. It is stored even when null, and initMapView and
     * centerAt (the map button) read its coordinates.
     */
    private InoculationPointDetailInfo pointDetailInfo;

    //地图
    private MapView mMapView = null;
    /**
     * First set in hideZoomView during initValues, so onDestroy has a map even if no load ever
     * succeeded. initMapView sets it again.
     */
    private BaiduMap mBaiduMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_info_detail_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initValues and registerListener both use the views that initViews finds.
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        tv_hospital_name = (TextView) mView.findViewById(R.id.tv_hospital_name);
        tv_hospital_time = (TextView) mView.findViewById(R.id.tv_hospital_time);
        tv_shuzi_hua = (TextView) mView.findViewById(R.id.tv_shuzi_hua);
        tv_hospital_link_man = (TextView) mView.findViewById(R.id.tv_hospital_link_man);
        tv_hospital_link_phone = (TextView) mView.findViewById(R.id.tv_hospital_link_phone);
        tv_hospital_address = (TextView) mView.findViewById(R.id.tv_hospital_address);
        img_btn_map = (ImageButton) mView.findViewById(R.id.img_btn_map);
        mMapView = (MapView) mView.findViewById(R.id.bmapView);
    }

    private void initValues() {
        // Only sends the request; the data arrives later through loadingSucess or loadingFailure.
        requestData();

        // Besides hiding the zoom buttons, this stores the map in mBaiduMap.
        hideZoomView(mMapView);
    }

    private void registerListener() {
        tv_shuzi_hua.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);
    }

    /**
     * 请求接种点数据
     */
    public void requestData() {
        // The loading state is shown before any check. The station code depends on the host: under
        // MainPageUIActivity it is the current child's station, which needs a login and a selected
        // child. Under InoculationPointDetialActivity it is that activity's stationCode. Any other
        // host sends no request.
        onLoading();
        if (mActivity instanceof MainPageUIActivity) {
            if (!AppDroid.getInstance().hasLogin()||AppDroid.getInstance().getCurrentChildrenDBInfo()==null) {
                return;
            }
            //得到接种点信息
            ((MainPageUIActivity) mActivity).inoculationPointLogic.getStationDetails
                    (AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code());
        } else if (mActivity instanceof InoculationPointDetialActivity) {
            ((InoculationPointDetialActivity) mActivity).
                    inoculationPointLogic.getStationDetails(((InoculationPointDetialActivity) mActivity).stationCode);
        }
    }

    /**
     * 加载成功
     *
     * @param pointDetailInfo
     */
    public void loadingSucess(InoculationPointDetailInfo pointDetailInfo) {
        this.pointDetailInfo = pointDetailInfo;
        if (pointDetailInfo != null) {
            tv_hospital_name.setText(pointDetailInfo.getStation_name());
            tv_hospital_link_man.setText(pointDetailInfo.getStation_contact());
            tv_hospital_link_phone.setText(pointDetailInfo.getStation_phone());
            tv_hospital_address.setText(pointDetailInfo.getStation_address());
            tv_hospital_time.setText(pointDetailInfo.getStation_day());
            // Is_number "1" adds the badge drawable to the name and shows the digital-clinic link.
            // "0" removes both. Any other value leaves them as the layout or the previous load set
            // them.
            if ("1".equals(pointDetailInfo.getIs_number())) {
                tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_xun_zhang), null);
                tv_shuzi_hua.setVisibility(View.VISIBLE);
            } else if ("0".equals(pointDetailInfo.getIs_number())) {
                tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_shuzi_hua.setVisibility(View.GONE);
            }

            // Built before the success state is shown. It parses the station coordinates and adds
            // the marker and popup.
            initMapView();
            onLoadingSuccess();
        } else {
            onLoadingFailure("暂无该接种点信息");
        }
    }

    /**
     * 加载失败
     */
    public void loadingFailure() {
        onLoadingFailure("获取数据失败！");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_shuzi_hua:
                Intent intent = new Intent(mActivity, OutpatientServiceDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.img_btn_map:
                centerAt();
                break;
            // The loading view acts as a retry button and sends the request again.
            case R.id.loading_view://重新加载
                requestData();
                break;
            default:
                break;
        }
    }

    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置缩放比例
        MapStatusUpdate zoomU = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.animateMapStatus(zoomU);
        // 设置接种点图标
        double latitude = Double.parseDouble(pointDetailInfo.getStation_lat());
        double longitude = Double.parseDouble(pointDetailInfo.getStation_lng());
        final LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
        //创建弹出框并显示

        View view = LayoutInflater.from(mActivity).inflate(R.layout.baidu_mark_popupwindow, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_close);
        textView.setText(pointDetailInfo.getStation_name());
        // -70 is the popup's vertical offset from the marker position.
        final InfoWindow mInfoWindow = new InfoWindow(view, point, -70);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // The close icon hides the popup through the map rather than through this InfoWindow
        // object.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });

        // Tapping a marker rebuilds the same popup at that marker's position. Returning false
        // reports the click as not consumed.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.baidu_mark_popupwindow, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.img_close);
                textView.setText(pointDetailInfo.getStation_name());
                InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -70);
                mBaiduMap.showInfoWindow(mInfoWindow);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                return false;
            }
        });

        // Pans the camera to the point after the marker and popup are placed.
        centerAt();
    }

    private void centerAt() {
        // Same parsing as initMapView. It needs pointDetailInfo to be non-null, so the map button
        // only works after a successful load.
        LatLng latLng = new LatLng(Double.parseDouble(pointDetailInfo.getStation_lat()), Double.parseDouble(pointDetailInfo.getStation_lng()));
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(update);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle calls are forwarded. The data is also requested again on each
        // resume.
        mMapView.onResume();
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止定位服务
        BDLocationManager.getInstance().stopService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location layer is switched off before the MapView itself is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    private void hideZoomView(MapView mapView) {
        mBaiduMap = mapView.getMap();

        // Scans the MapView's direct children for the built-in ZoomControls and stops at the first
        // match.
        int childCount = mapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }
}
