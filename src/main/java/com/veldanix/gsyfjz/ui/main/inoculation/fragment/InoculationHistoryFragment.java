/*
 * Lists a child's vaccination records of one history type, fetched through the host
 * NewInoculationInfoActivity's mVaccineLogic. onActivityCreated takes the host, binds the
 * ListView, attaches HistoryAdapter and requests type "1001" for the activity's child_code.
 * requestData(String, String) stores the child code and type so that a retry tap on the loading
 * view repeats the same query. Rows report detail taps to vaccineDetailOnclick, which asks for a
 * vaccine description. showVaccineDetailDialog separately renders a VaccineInfo in a dialog.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.view.HistoryAdapter;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class InoculationHistoryFragment extends BasicFragment implements VaccineDetailOnclickListener {

    private NewInoculationInfoActivity activity;

    private HistoryAdapter historyAdapter;
    private ListView historyListView;
    /**
     * Starts as an empty list shared with the adapter. loadingSucess swaps in the returned list,
     * and once that list is non-empty both requestData overloads skip their fetch.
     */
    private List<VaccineHistoryInfo> historyVaccineInfoList = new ArrayList<>();

    /**
     * childCode and requestType hold the last arguments to requestData(String, String), which the
     * retry tap reuses. They stay null until that method runs.
     */
    private String childCode;

    private String requestType;

    public InoculationHistoryFragment() {
    }

    /**
     * 创建Fragment中的View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_bacteria_history_all, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before initValues, because the first request reads activity.child_code and
        // activity.mVaccineLogic.
        activity = ((NewInoculationInfoActivity) mActivity);

        // 设置View容器
        initViews();

        // 初始化Value
        initValues();

        // 事件注册
        registerListener();
    }

    /**
     * 设置View/容器
     */
    private void initViews() {
        historyListView = (ListView) mView.findViewById(R.id.history_list);
    }

    /**
     * 初始化Value
     */
    private void initValues() {
        //HISTORY列表
        historyAdapter = new HistoryAdapter(mActivity, historyVaccineInfoList);
        historyListView.setAdapter(historyAdapter);
        // Each instance loads type "1001" on creation, whichever page it is placed on.
        requestData(activity.child_code, "1001");
    }

    /**
     * 注册事件监听
     */
    private void registerListener() {
        historyAdapter.setDetailOnclickListener(this);
    }

    /**
     * 请求连接数据
     */
    public void requestData(String childCode, String historyType) {
        this.childCode = childCode;
        this.requestType = historyType;
        // The arguments are stored even when no fetch happens, so after one successful load a call
        // with another type changes only what a retry would ask for.
        if (this.historyVaccineInfoList == null || this.historyVaccineInfoList.size() == 0) {
            activity.mVaccineLogic.getChildVaccineHistoryList(childCode, requestType);
        }
    }

    /**
     * This overload asks for the history by child code alone, with no type, and leaves childCode
     * and requestType as they were.
     */
    public void requestData() {
        if (this.historyVaccineInfoList == null || this.historyVaccineInfoList.size() == 0) {
            activity.mVaccineLogic.getChildVaccineHistoryList(activity.child_code);
        }
    }

    /**
     * 点击事件监听生效
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int integer = v.getId();
        switch (integer) {
            case R.id.loading_view:
                activity.mVaccineLogic.getChildVaccineHistoryList(childCode, requestType);
                break;
        }
    }

    /**
     * 数据加载成功
     */
    public void loadingSucess(List<VaccineHistoryInfo> historyInfoList) {
        // A null or empty result becomes a no-records failure message, and the earlier list stays.
        if (historyInfoList == null || historyInfoList.size() == 0) {
            onLoadingFailure("未查到接种记录信息");
            return;
        }
        onLoadingSuccess();
        this.historyVaccineInfoList = historyInfoList;
        historyAdapter.setDataSource(historyInfoList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 数据加载失败
     */
    public void loadingFailure(String message) {
        onLoadingFailure(message);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showVaccineDetailDialog(VaccineInfo vaccineInfo) {
        // Builds a bottom-styled dialog whose WebView renders the description as HTML with
        // JavaScript enabled. A null vaccineInfo falls back to a generic title and a
        // no-description text.
        final Dialog dialog = new Dialog(mActivity, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);
        //初始化控件
        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        dialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        String vaccineName = "详情";
        String data = "暂无简介内容";
        if (vaccineInfo != null) {
            vaccineName = vaccineInfo.getVaccine_name();
            data = vaccineInfo.getVaccine_desc();
        }
        tvVaccineName.setText(vaccineName);
        webView.loadData(data, "text/html; charset=UTF-8", null);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close label is the only control wired here to dismiss the dialog.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void vaccineDetailOnclick(VaccineHistoryInfo historyInfo) {
        // Shows a progress indicator, then asks for the description of the tapped record by its
        // child vaccine code. This class does not handle the reply.
        showProgress("正在获取数据，请稍等！", true);
        activity.mVaccineLogic.getVaccineDescInfo(historyInfo.getChild_vaccine_code());
    }
}
