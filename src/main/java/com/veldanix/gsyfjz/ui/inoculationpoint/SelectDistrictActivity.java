/*
 * Lets the user pick a district from the list fetched by getStationAreaList, then acts on the
 * launching intent's "action_request_code". For 1001 it forwards the same intent to
 * SelectInoculationPointActivity and, when that returns RESULT_OK, passes its result straight back
 * and finishes. For 1002, 1003 and 1004 it returns the chosen InoculationPointAreaInfo itself.
 * Message 2038 fills the list, 2039 shows a retry prompt, and loading_view taps request the list
 * again.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.view.InoculationAreaPointAdapter;

import java.util.List;

/**
 * <p/>
 * (1) 选择门诊所在区县
 */
public class SelectDistrictActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    private final String TAG = SelectDistrictActivity.class.getSimpleName();
    private InoculationAreaPointAdapter pointAdapter;
    private InoculationPointLogic pointLogic;
    private ListView districtListView;
    /**
     * Null until message 2038 arrives. The adapter is built over this null list and is later given
     * the loaded one, so positions in onItemClick index into the same list the adapter shows.
     */
    private List<InoculationPointAreaInfo> areaInfosList;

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
        districtListView = (ListView) findViewById(R.id.point_list);
        // The layout is shared with SelectInoculationPointActivity, so its digital outpatient
        // entry is hidden here.
        findViewById(R.id.tv_digital_outpatient_service).setVisibility(View.GONE);
    }

    private void initValues() {
        setTitleBar(true, "选择区县", false);
        pointAdapter = new InoculationAreaPointAdapter(this, areaInfosList);
        districtListView.setAdapter(pointAdapter);

        pointLogic.getStationAreaList(0);
    }

    private void registerListener() {
        districtListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the incoming intent, so all of its extras, such as action_request_code and
        // from_where, travel on to SelectInoculationPointActivity. A missing code reads as 0,
        // which matches no branch, so taps then do nothing.
        Intent intent = getIntent();
        int action_request_code = intent.getIntExtra("action_request_code", 0);
        if (action_request_code == 1001) {

            intent.setClass(SelectDistrictActivity.this, SelectInoculationPointActivity.class);
            intent.putExtra("InoculationPointAreaInfo", areaInfosList.get(position));

            startActivityForResult(intent, 1001);

        } else if (action_request_code == 1002
                || action_request_code == 1003
                || action_request_code == 1004) {
            Intent data = new Intent();
            data.putExtra("InoculationPointAreaInfo", areaInfosList.get(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.loading_view:
                pointLogic.getStationAreaList(0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 1001 is forwarded. A cancel leaves this list open so that
        // another district can be chosen.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case 2038:
                onLoadingSuccess();
                // Stored and reported as success even when null or empty, unlike the station list
                // in SelectInoculationPointActivity.
                areaInfosList = (List<InoculationPointAreaInfo>) msg.obj;
                pointAdapter.setDataSource(areaInfosList);
                pointAdapter.notifyDataSetChanged();
                break;
            case 2039:
                onLoadingFailure("获取数据失败，请点击重试!");
                break;
        }
    }

}
