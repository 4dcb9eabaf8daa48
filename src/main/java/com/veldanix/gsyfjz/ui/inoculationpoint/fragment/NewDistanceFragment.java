/*
 * Lists stations near the device's current position, with each row showing a name, an address and
 * a rounded distance. A tap opens a station's details, and the row's map mark opens its place on a
 * map. requestData needs a location from AppDroid: with one it asks the host activity's
 * inoculationPointLogic for stations at that longitude and latitude. Without one it requests a
 * location and leaves the query to locationSuccess. DistanceAdapter reads inoculationPointInfoList
 * directly, so loadingSucess shows new rows by replacing that field and notifying the adapter.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointMapActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description: 基于距离计算最近的接种点
 */
public class NewDistanceFragment extends BasicFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "InoculationPointFragment";

    private ListView distance_list;

    /**
     * Null until the first result; the adapter treats null as zero rows.
     */
    private List<InoculationPointInfo> inoculationPointInfoList;

    private DistanceAdapter distanceAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflate(inflater, container, R.layout.fragment_distance_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        distance_list = (ListView) mView.findViewById(R.id.distance_list);
    }

    private void initValues() {
        distanceAdapter = new DistanceAdapter();
        distance_list.setAdapter(distanceAdapter);
        // Unlike the area list, this list starts loading as soon as the views exist, not only when
        // the fragment is shown.
        requestData();
    }

    private void registerListener() {
        distance_list.setOnItemClickListener(this);
    }

    public void requestData() {
        onLoading();
        // Longitude is passed first, then latitude.
        if (AppDroid.getInstance().locationInfo != null) {
            ((MainPageUIActivity)mActivity).inoculationPointLogic.getStationMapList(AppDroid.getInstance().locationInfo.getLongitude(), AppDroid.getInstance().locationInfo.getLatitude());
        }else{
            // The result arrives later through locationSuccess or locationFailure; nothing here
            // waits for it.
            AppDroid.getInstance().requestLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){

            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InoculationPointInfo inoculationPointInfo = distanceAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), InoculationPointDetialActivity.class);
        intent.putExtra("station_code",inoculationPointInfo.getStation_code());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loading_view:
                requestData();
                break;

            default:
                break;
        }
    }

    private class DistanceAdapter extends BaseAdapter {
        /**
         * A single holder field reused across getView calls; it points at the holder of whichever
         * row is being bound.
         */
        private ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return inoculationPointInfoList == null ? 0 : inoculationPointInfoList.size();
        }

        @Override
        public InoculationPointInfo getItem(int position) {
            // There is no null check here; the list calls this only for positions below getCount,
            // which is 0 while the list is null.
            return inoculationPointInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_distance_list_item, null);

                mViewHolder.img_xun_zhang = (ImageView) convertView.findViewById(R.id.img_xun_zhang);
                mViewHolder.img_map_mark = (ImageView) convertView.findViewById(R.id.img_map_mark);
                mViewHolder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
                mViewHolder.tv_work_time = (TextView) convertView.findViewById(R.id.tv_work_time);
                mViewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.tv_address_name.setText(inoculationPointInfoList.get(position).getStation_name());

            // A value of "1" puts an icon to the right of the name and "0" removes it. Any other
            // value leaves whatever icon a recycled row already had.
            if("1".equals(inoculationPointInfoList.get(position).getIs_number())){
                mViewHolder.tv_address_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_xun_zhang), null);
            }else if("0".equals(inoculationPointInfoList.get(position).getIs_number())){
                mViewHolder.tv_address_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            mViewHolder.tv_work_time.setText(inoculationPointInfoList.get(position).getStation_address());

            double distance = inoculationPointInfoList.get(position).getDistance();
            // Distances above 1000 metres are shown in kilometres, rounded half up to two
            // decimals: 1234.5 becomes 1.2345, then 1.23. Distances of 1000 or less are truncated
            // to whole metres: 999.9 becomes 999, and exactly 1000 shows as 1000 metres.
            if (distance > 1000) {
                double kilometre = new BigDecimal(distance / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                mViewHolder.tv_distance.setText("约" + kilometre + "公里");
            } else {
                int meter = (int) distance;
                mViewHolder.tv_distance.setText("约" + meter + "米");
            }

            // A new listener is set on every bind, so a recycled row's map mark always uses the
            // position the row currently shows.
            mViewHolder.img_map_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mapIntent = new Intent(mActivity, InoculationPointMapActivity.class);
                    mapIntent.putExtra("station_name",inoculationPointInfoList.get(position).getStation_name());
                    // Coordinates are held as strings; Double.parseDouble throws if one is null or
                    // not numeric.
                    mapIntent.putExtra("station_lng",Double.parseDouble(inoculationPointInfoList.get(position).getStation_lng()));
                    mapIntent.putExtra("station_lat",Double.parseDouble(inoculationPointInfoList.get(position).getStation_lat()));
                    startActivity(mapIntent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView img_xun_zhang, img_map_mark;
            TextView tv_address_name, tv_work_time, tv_distance;
        }
    }

    public void locationSuccess() {
        Logger.d(TAG, "showLocation() >>> " + AppDroid.getInstance().locationInfo.toString());
        // Queries only when no stations are held yet and no load is running. A location update
        // therefore neither repeats a pending request nor replaces a list already shown.
        if ((inoculationPointInfoList == null || inoculationPointInfoList.size() == 0)&&!isLoading) {
            ((MainPageUIActivity)mActivity).inoculationPointLogic.getStationMapList(AppDroid.getInstance().locationInfo.getLongitude(), AppDroid.getInstance().locationInfo.getLatitude());
        }
    }

    public void locationFailure() {
        Logger.d(TAG, "showLocation() >>> 定位失败");
        onLoadingFailure("定位失败");
    }

    public void loadingSucess(List<InoculationPointInfo> inoculationPointInfoList) {
        this.inoculationPointInfoList = inoculationPointInfoList;
        // Before the views exist the list is only stored, and getCount reads it once the adapter
        // is created. A null or empty list is accepted here and simply shows no rows.
        if(distanceAdapter!=null){
            distanceAdapter.notifyDataSetChanged();
            onLoadingSuccess();
        }
    }

    public void loadingFailure(){
        onLoadingFailure("获取数据失败！");
    }

}
