/*
 * Lists areas and opens the station picker for the area the user taps. The list is fetched through
 * the host activity's inoculationPointLogic and comes back through loadingSucess or
 * loadingFailure, which switch BasicFragment's loading display. The host must be a
 * MainPageUIActivity; otherwise the casts in requestData and onClick throw ClassCastException.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectInoculationPointActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.view.InoculationAreaPointAdapter;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.util.List;

/**
 * @Description: 按地根据地区选择接种点界面
 */
public class NewAreaFragment extends BasicFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "AreaFragment";

    private ListView areaListView;

    private List<InoculationPointAreaInfo> areaInfosList;
    private InoculationAreaPointAdapter areaPointAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflate(inflater, container, R.layout.fragment_area_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initValues();
        registerListener();

    }

    private void initViews() {
        areaListView = (ListView) mView.findViewById(R.id.area_list);

    }

    private void initValues() {
        // areaInfosList is normally still null here. It is non-null only if loadingSucess ran
        // before the views existed, and in that case the stored list is shown at once.
        areaPointAdapter = new InoculationAreaPointAdapter(mActivity, areaInfosList);
        areaListView.setAdapter(areaPointAdapter);
        areaPointAdapter.isShowRightArrow(true);

    }

    private void registerListener() {
        areaListView.setOnItemClickListener(this);

    }

    public void requestData() {
        // Nothing is fetched until this runs, and here it is called only from onHiddenChanged, so
        // the list is reloaded each time the fragment becomes visible.
        onLoading();
        ((MainPageUIActivity)mActivity).inoculationPointLogic.getStationAreaList(0);

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InoculationPointAreaInfo areaInfo = areaPointAdapter.getItem(position);
        Intent intent = new Intent(mActivity, SelectInoculationPointActivity.class);
        // The tapped area object goes along, plus a marker naming this screen as the caller.
        intent.putExtra("InoculationPointAreaInfo",areaInfo);
        intent.putExtra("from_where","AreaFragment");
        startActivity(intent);
    }

    public void loadingSucess(List<InoculationPointAreaInfo> areaInfosList) {
        this.areaInfosList = areaInfosList;
        // A null or empty list counts as a failure and shows a no-data message; the rows already
        // shown are not cleared. If the adapter does not exist yet, the list is only stored and
        // the loading state is left as it is.
        if(areaInfosList == null || areaInfosList.size() == 0){
            onLoadingFailure("暂无数据");
        }else {
           if(areaPointAdapter!=null){
               areaPointAdapter.setDataSource(areaInfosList);
               areaPointAdapter.notifyDataSetChanged();

               onLoadingSuccess();
           }
        }
    }

    public void loadingFailure(){
        onLoadingFailure("数据获取失败，请点击重试！");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A retry from the loading view repeats the area request without calling onLoading
            // first.
            case R.id.loading_view:
                ((MainPageUIActivity)mActivity).inoculationPointLogic.getStationAreaList(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            requestData();
        }
    }
}
