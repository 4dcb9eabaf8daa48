/*
 * Lists the vaccines a child still needs, requested through the host InoculationInfoActivity's
 * mVaccineLogic with the logged-in user's name and the current child's code. Creating the fragment
 * only binds the ListView and attaches FollowInoculationAdapter to an empty list; requestData or a
 * retry tap on the loading view starts the fetch. Results come back through loadingSucess, which
 * replaces the list and refreshes the adapter, or through loadingFailure. The adapter reports
 * detail taps back to vaccineDetailOnclick, which asks for that vaccine's description.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.ui.main.inoculation.InoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.view.FollowInoculationAdapter;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class FollowInoculationFragment extends BasicFragment implements VaccineDetailOnclickListener {

    private FollowInoculationAdapter aFollowInoculationAdapter;
    private ListView followListView;
    /**
     * Backing list for the adapter. It starts empty, loadingSucess replaces it as a whole, and
     * requestData treats a non-empty list as already loaded.
     */
    private List<VaccineHistoryInfo> list;

    public FollowInoculationFragment() {
        super();
        list = new ArrayList<VaccineHistoryInfo>();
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
        return inflate(inflater, container, R.layout.fragment_bacteria_history_follow, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
        followListView = (ListView) mView.findViewById(R.id.child_no_bacter_info_list);
    }

    /**
     * 初始化Value
     */
    private void initValues() {
        // The adapter starts on the empty list. Nothing is requested here, so rows appear only
        // after requestData or a retry tap triggers a fetch.
        aFollowInoculationAdapter = new FollowInoculationAdapter(mActivity, list);
        followListView.setAdapter(aFollowInoculationAdapter);
    }

    /**
     * 请求连接数据
     */
    public void requestData() {
        // The user name and child code are read from the AppDroid singleton at call time, so they
        // follow whichever child is current when the request is made.
        if (this.list == null || this.list.size() == 0) {
            ((InoculationInfoActivity) mActivity).mVaccineLogic.getChildneedvaccineList(AppDroid.getInstance().getUserInfo().getName(), AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
        }
    }

    /**
     * 注册事件监听
     */
    private void registerListener() {
        aFollowInoculationAdapter.setDetailOnclickListener(this);
    }

    /**
     * 数据加载成功
     */
    public void loadingSucess(List<VaccineHistoryInfo> historyInfoList) {
        // A null or empty result is shown as a failure message, and the previously shown list
        // stays in place.
        if (historyInfoList == null || historyInfoList.size() == 0) {
            onLoadingFailure("未查到后续疫苗信息");
            return;
        }
        onLoadingSuccess();
        this.list = historyInfoList;
        aFollowInoculationAdapter.setDataSource(list);
        aFollowInoculationAdapter.notifyDataSetChanged();

    }

    /**
     * 数据加载失败
     */
    public void loadingFailure(String message) {
        onLoadingFailure(message);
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
            // A retry fetches every time, unlike requestData, which skips when data is already
            // present.
            case R.id.loading_view:
                ((InoculationInfoActivity) mActivity).mVaccineLogic.getChildneedvaccineList(AppDroid.getInstance().getUserInfo().getName(), AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                break;
        }
    }

    @Override
    public void vaccineDetailOnclick(VaccineHistoryInfo historyInfo) {
        // Shows a progress indicator and asks for the description of the tapped record by its
        // child vaccine code. This class does not receive the reply.
        showProgress("正在获取数据，请稍等！", true);
        ((InoculationInfoActivity) mActivity).mVaccineLogic.getVaccineDescInfo(historyInfo.getChild_vaccine_code());
    }
}
