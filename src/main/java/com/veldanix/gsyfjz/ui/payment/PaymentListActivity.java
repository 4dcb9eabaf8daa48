/*
 * Lists the bills of the currently selected child and opens PaymentDetailActivity for the row that
 * is tapped. The list is requested from payMentLogic on every onResume and again when the loading
 * view is tapped; results arrive as handler messages and are pushed into the adapter. The adapter
 * starts with a null list and gets data only after a successful load.
 */
package com.veldanix.gsyfjz.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.PayMentInfo;
import com.veldanix.gsyfjz.ui.payment.view.PayMentAdapter;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 我的账单界面
 */
public class PaymentListActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    private PayMentLogic payMentLogic;
    private PayMentAdapter mAdapter;
    private ListView listview;
    /**
     * Holds the list from the latest successful load, and onItemClick reads it to find the tapped
     * reservation; it stays null until the first reply arrives.
     */
    private List<PayMentInfo> mPayMentInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record_layout);
        initViews();
        initValues();
        registerListener();
    }

    private void registerListener() {
        listview.setOnItemClickListener(this);
    }

    private void initValues() {
        setTitleBar(true, "我的账单", false);
        mAdapter = new PayMentAdapter(this, mPayMentInfoList);
        listview.setAdapter(mAdapter);
    }

    private void initViews() {
        listview = (ListView) findViewById(R.id.payment_listview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume reloads the list every time the screen returns, for example after
        // the detail screen closes following a refund. Nothing is requested when the current child
        // has no code.
        if (!StringUtil.isNullOrEmpty(AppDroid.getInstance().getCurrentChildrenDBInfo()
                .getChild_code())) {
            payMentLogic.getMyAccountList("", AppDroid.getInstance().getCurrentChildrenDBInfo()
                    .getChild_code(), "0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the loading view retries the same request that onResume sends.
            case R.id.loading_view:
                if (!StringUtil.isNullOrEmpty(AppDroid.getInstance().getCurrentChildrenDBInfo()
                        .getChild_code())) {
                    payMentLogic.getMyAccountList("", AppDroid.getInstance()
                            .getCurrentChildrenDBInfo().getChild_code(), "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case 2114: {
                mPayMentInfoList = (List<PayMentInfo>) msg.obj;
                // A null or empty result shows the failure state with a "no bills" message rather
                // than an empty list.
                if (mPayMentInfoList != null && mPayMentInfoList.size() > 0) {
                    mAdapter.setData(mPayMentInfoList);
                    onLoadingSuccess();
                } else {
                    onLoadingFailure("该儿童无账单信息！");
                }
                break;
            }

            case 2115: {
                String errorDesc = "获取数据失败";
                if (msg.obj != null) {
                    errorDesc = msg.obj.toString();
                }
                onLoadingFailure(errorDesc);
                break;
            }
        }
    }

    @Override
    protected void initLogics() {
        payMentLogic = new PayMentLogic();
        payMentLogic.addHandler(getHandler());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PaymentListActivity.this, PaymentDetailActivity.class);
        // The position indexes mPayMentInfoList directly; this matches the rows because the
        // adapter was given that same list.
        intent.putExtra("reservation_code", mPayMentInfoList.get(position).getReservation_code());
        startActivity(intent);
    }
}
