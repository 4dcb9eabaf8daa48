/*
 * Lists the stations of one district, taken from the InoculationPointAreaInfo extra, by calling
 * getStationList with its area code. When the "from_where" extra is "AreaFragment", rows show a
 * right arrow, the digital outpatient entry is visible, and a tap opens
 * InoculationPointDetialActivity for that station. Otherwise a tap returns the chosen
 * InoculationPointInfo with RESULT_OK and finishes. Message 2040 fills the list, 2041 shows a
 * retry prompt, and loading_view taps repeat the request.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.view.InoculationPointAdapter;

import java.util.List;

/**
 * <p>
 * 选择接种门诊
 */
public class SelectInoculationPointActivity extends BasicActivity implements AdapterView.OnItemClickListener {


    private final String TAG = SelectInoculationPointActivity.class.getSimpleName();
    private InoculationPointAreaInfo areaInfo;
    private InoculationPointAdapter pointAdapter;
    private InoculationPointLogic pointLogic;
    private ListView pointListView;
    private TextView tv_digital_outpatient_service;
    /**
     * Assigned from message 2040; onItemClick reads rows from this same list by position.
     */
    private List<InoculationPointInfo> pointInfosList;

    @Override
    protected void initLogics() {
        pointLogic = new InoculationPointLogic();
        pointLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_inoculat_point_layout);
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        pointListView = (ListView) findViewById(R.id.point_list);
        tv_digital_outpatient_service = (TextView) findViewById(R.id.tv_digital_outpatient_service);
        // Hidden by default; initValues shows it again only for the AreaFragment entry.
        findViewById(R.id.tv_digital_outpatient_service).setVisibility(View.GONE);
    }

    private void initValues() {
        // The extra is required, since the next line calls a method on areaInfo.
        areaInfo = (InoculationPointAreaInfo) getIntent().getSerializableExtra("InoculationPointAreaInfo");
        setTitleBar(true, areaInfo.getStation_area_name(), false);
        pointAdapter = new InoculationPointAdapter(this, pointInfosList);
        pointListView.setAdapter(pointAdapter);

        // The constant is compared first, so a missing from_where extra simply takes the else
        // branch.
        if ("AreaFragment".equals(getIntent().getStringExtra("from_where"))) {
            pointAdapter.isShowRightArrow(true);
            findViewById(R.id.tv_digital_outpatient_service).setVisibility(View.VISIBLE);
        } else {
            pointAdapter.isShowRightArrow(false);
        }
        pointLogic.getStationList(areaInfo.getStation_area_code(), 0);
    }

    private void registerListener() {
        pointListView.setOnItemClickListener(this);
        tv_digital_outpatient_service.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same from_where test as initValues, so the row arrow and the tap behaviour
        // match. When this screen is reached from SelectDistrictActivity with code 1001,
        // from_where is whatever the first caller put on the shared intent.
        if ("AreaFragment".equals(getIntent().getStringExtra("from_where"))) {
            Intent intent = new Intent(this, InoculationPointDetialActivity.class);
            // Passes the station code under "station_code", the key that
            // InoculationPointDetialActivity reads in initValues.
            intent.putExtra("station_code", pointInfosList.get(position).getStation_code());
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("InoculationPointInfo", pointInfosList.get(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_digital_outpatient_service:
                Intent intent = new Intent(this,OutpatientServiceDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.loading_view:
                // Retries with the same area code and the same second argument as the first
                // request.
                pointLogic.getStationList(areaInfo.getStation_area_code(), 0);
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case 2040:
                pointInfosList = (List<InoculationPointInfo>) msg.obj;
                // A null or empty list counts as failure, and the adapter then keeps whatever it
                // showed before.
                if (pointInfosList == null || pointInfosList.size() == 0) {
                    onLoadingFailure("暂无数据！");
                } else {
                    onLoadingSuccess();
                    pointAdapter.setDataSource(pointInfosList);
                    pointAdapter.notifyDataSetChanged();
                }

                break;
            case 2041:
                onLoadingFailure("获取数据失败，请点击重试！");
                break;
        }
    }

}
