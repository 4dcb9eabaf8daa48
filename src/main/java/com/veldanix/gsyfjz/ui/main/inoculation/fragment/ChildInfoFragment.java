/*
 * Shows one child's registered details in a form, fetched through the host activity's
 * childrenLogic using its child_code. onActivityCreated binds the widgets, takes the host activity
 * and asks for the details, unless a record is already held. The result comes back through
 * loadingSucess or loadingFailure. A record that arrives is cached in childrenInfo, written into
 * the widgets by setChildInfo and stops further requests. Tapping the loading view asks again
 * through the same guarded requestData.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

public class ChildInfoFragment extends BasicFragment {

    private TextView tv_bacteria_location;

    private EditText ed_child_name;

    private EditText ed_child_code;

    private EditText ed_child_birthday;

    private TextView tv_child_gender;

    private EditText ed_child_father_name;

    private EditText ed_child_mother_name;

    private EditText ed_mobile_phone_no;

    private EditText ed_other_phone_no;

    private TextView tv_select_jiating_area;

    private EditText ed_child_jiating_detail_address;

    public ChildInfoFragment() {
    }

    private NewInoculationInfoActivity activity;

    /**
     * Last record that loaded successfully. While it is non-null, requestData makes no call, so
     * the details are fetched at most once per fragment instance, including retries.
     */
    private ChildrenInfo childrenInfo;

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
        return inflate(inflater, container, R.layout.fragment_child_info_layout, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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
        tv_bacteria_location = (TextView) mView.findViewById(R.id.tv_bacteria_location);
        ed_child_name = (EditText) mView.findViewById(R.id.ed_child_name);
        ed_child_code = (EditText) mView.findViewById(R.id.ed_child_code);
        ed_child_birthday = (EditText) mView.findViewById(R.id.ed_child_birthday);
        tv_child_gender = (TextView) mView.findViewById(R.id.tv_child_gender);
        ed_child_father_name = (EditText) mView.findViewById(R.id.ed_child_father_name);
        ed_child_mother_name = (EditText) mView.findViewById(R.id.ed_child_mother_name);
        ed_mobile_phone_no = (EditText) mView.findViewById(R.id.ed_mobile_phone_no);
        ed_other_phone_no = (EditText) mView.findViewById(R.id.ed_other_phone_no);

        tv_select_jiating_area = (TextView) mView.findViewById(R.id.tv_select_jiating_area);
        ed_child_jiating_detail_address = (EditText) mView.findViewById(R.id.ed_child_jiating_detail_address);
    }

    /**
     * 初始化Value
     */
    private void initValues() {
        // The cast assumes the host is NewInoculationInfoActivity. requestData reads its
        // childrenLogic and child_code, so this assignment must come before the request.
        activity = (NewInoculationInfoActivity) mActivity;
        requestData();
    }

    /**
     * 请求连接数据
     */
    public void requestData() {
        if (childrenInfo == null) {
            activity.childrenLogic.getUserSelfChildDetails(activity.child_code);
        }
    }

    /**
     * 注册事件监听
     */
    private void registerListener() {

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
            // A retry tap goes through requestData, which does nothing once a record is cached.
            case R.id.loading_view:
                requestData();
                break;
        }
    }

    /**
     * 数据加载成功
     */
    public void loadingSucess(ChildrenInfo childInfo) {
        // A null record is reported as a failure with a no-details message, and the form keeps
        // whatever it showed before.
        if (childInfo != null) {
            this.childrenInfo = childInfo;
            setChildInfo(childInfo);
            onLoadingSuccess();
        } else {
            onLoadingFailure("暂无该儿童详细信息");
        }
    }

    /**
     * 数据加载失败
     */
    public void loadingFailure(String message) {
        onLoadingFailure(message);
    }

    /**
     * Copies each field of the record into its widget, then splits the stored address into an area
     * part and a detail part.
     */
    private void setChildInfo(ChildrenInfo childrenInfo) {
        tv_bacteria_location.setText(childrenInfo.getStation_name());

        ed_child_name.setText(childrenInfo.getChild_name());
        ed_child_code.setText(childrenInfo.getChild_code());
        ed_child_birthday.setText(childrenInfo.getChild_birth_date());
        tv_child_gender.setText(childrenInfo.getChild_sex_name());
        ed_child_father_name.setText(childrenInfo.getChild_parent_name());
        ed_child_mother_name.setText(childrenInfo.getChild_monther_name());
        ed_mobile_phone_no.setText(childrenInfo.getChild_mobile_number());
        ed_other_phone_no.setText(childrenInfo.getChild_phone_number());

        // 地址格式："区域.详细地址"
        String jiatingAddress = childrenInfo.getChild_address();
        if (!StringUtil.isNullOrEmpty(jiatingAddress) && jiatingAddress.contains(".")) {
            if (jiatingAddress.split("\\.").length == 2) {
                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\.")[0])) {
                    tv_select_jiating_area.setText(jiatingAddress.split("\\.")[0]);
                    tv_select_jiating_area.setTag(jiatingAddress.split("\\.")[0]);
                }
                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\.")[1])) {
                    ed_child_jiating_detail_address.setText(jiatingAddress.split("\\.")[1]);
                }
            } else if (jiatingAddress.split("\\.").length == 1 && jiatingAddress.endsWith(".")) {
                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\.")[0])) {
                    tv_select_jiating_area.setText(jiatingAddress.split("\\.")[0]);
                    tv_select_jiating_area.setTag(jiatingAddress.split("\\.")[0]);
                }
            }
        } else {
            // Reached for null, empty or dot-free addresses. A dot-free string goes whole into the
            // detail field, an empty one sets it to empty, and null leaves it untouched.
            if (jiatingAddress != null && !jiatingAddress.contains(".")) {
                ed_child_jiating_detail_address.setText(jiatingAddress);
            }
        }
    }
}
