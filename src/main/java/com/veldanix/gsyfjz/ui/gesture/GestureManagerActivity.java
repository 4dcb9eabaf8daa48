/*
 * Gesture-password settings screen. Turning the main switch on opens SetGestureLockActivity
 * (request 1000), and turning it off opens CheckGestureLockActivity with "close_gesture" (request
 * 1002). onActivityResult then confirms or rolls back the opened flag and the row visibility that
 * onCheckedChanged already applied. All state lives in SharedPreferencesDBUtil, which the gesture
 * login screen also reads. The "from_activity" extra decides whether the forget row is shown and
 * whether a confirmed close jumps to the main page.
 */
package com.veldanix.gsyfjz.ui.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.ui.gesture.switchbuttonview.SwitchButton;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

public class GestureManagerActivity extends BasicActivity implements CompoundButton.OnCheckedChangeListener {

    //手势开关开关
    private SwitchButton gesturePwdSwitchButton;
    //显示手势轨迹开关
    private SwitchButton showGestureTrajectorySwitchButton;
    /**
     * Trajectory-switch row; viewStatus hides it, together with the modify row and both dividers,
     * while the gesture password is off.
     */
    private RelativeLayout rlGestrueTrajectory;

    private RelativeLayout rlModifyGesturePwd;
    private RelativeLayout rlForgetGesturePwd;

    /**
     * Divider views that viewStatus shows and hides together with the option rows.
     */
    private View viewLand1, viewLand2;
    private Dialog forgetGesturePwdDialog;
    private LinearLayout llForgetGesturePwd;
    /**
     * Holds "GesturePwdLoginActivity" when the gesture login screen opened this page (it passes
     * its TAG). It is read in initValues and in the 1002 result branch.
     */
    private String from_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_manager_layout);
        // Must run first, because initValues and registerListener dereference every field it
        // assigns.
        initViews();
        // Runs before registerListener, so the switch states set through viewStatus here cannot
        // reach onCheckedChanged and start the set or check screens.
        initValues();
        registerListener();
    }

    @Override
    protected void initLogics() {
    }

    private void initViews() {
        gesturePwdSwitchButton = (SwitchButton) findViewById(R.id.sb_gesture_pwd);
        rlGestrueTrajectory = (RelativeLayout) findViewById(R.id.rl_gestrue_trajectory);
        showGestureTrajectorySwitchButton = (SwitchButton) findViewById(R.id.sb_gestrue_trajectory);
        rlModifyGesturePwd = (RelativeLayout) findViewById(R.id.rl_modify_gesture_pwd);
        viewLand1 = findViewById(R.id.view_land1);
        viewLand2 = findViewById(R.id.view_land2);
        llForgetGesturePwd = (LinearLayout) findViewById(R.id.ll_forget_gesture_pwd);
        rlForgetGesturePwd = (RelativeLayout) findViewById(R.id.rl_forget_gesture_pwd);
    }

    private void initValues() {
        setTitleBar(true, "手势", false);
        viewStatus(SharedPreferencesDBUtil.getInstance().gesturePwdOpened(), false);
        from_activity = getIntent().getStringExtra("from_activity");
        // "Forget password" is only offered when the gesture login screen opened this page.
        if ("GesturePwdLoginActivity".equals(from_activity)) {
            llForgetGesturePwd.setVisibility(View.VISIBLE);
        } else {
            llForgetGesturePwd.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        rlModifyGesturePwd.setOnClickListener(this);
        rlForgetGesturePwd.setOnClickListener(this);
        gesturePwdSwitchButton.setOnCheckedChangeListener(this);
        showGestureTrajectorySwitchButton.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_modify_gesture_pwd:        // 修改手势密码
                // 检查原密码 设置新密码
                Intent intent = new Intent(this, CheckGestureLockActivity.class);
                // The result returns under 1001, where the only effect is a success toast; the
                // stored flags are left alone.
                intent.putExtra("gesture_opt", "modify_gesture");
                startActivityForResult(intent, 1001);
                break;
            case R.id.rl_forget_gesture_pwd:        // 忘记手势密码
                // 提示：
                showForgetGesturePwdDialog();
                break;
        }
    }

    /**
     *
     * @param isOpen 是否开启手势密码
     */
    private void viewStatus(boolean isOpen, boolean isAutoChecked) {
        if (isOpen) {
            rlGestrueTrajectory.setVisibility(View.VISIBLE);
            rlModifyGesturePwd.setVisibility(View.VISIBLE);
            viewLand1.setVisibility(View.VISIBLE);
            viewLand2.setVisibility(View.VISIBLE);
            // The stored flag is the inverse of the switch. If showGestureTrajectory() is true the
            // switch is unchecked, matching onCheckedChanged (checked saves false) and the login
            // screen, which passes the negation to setShowTrajectory.
            if (SharedPreferencesDBUtil.getInstance().showGestureTrajectory()) {
                showGestureTrajectorySwitchButton.setChecked(false, isAutoChecked);
            } else {
                showGestureTrajectorySwitchButton.setChecked(true, isAutoChecked);
            }
        } else {
            rlGestrueTrajectory.setVisibility(View.GONE);
            rlModifyGesturePwd.setVisibility(View.GONE);
            viewLand1.setVisibility(View.GONE);
            viewLand2.setVisibility(View.GONE);
        }
        gesturePwdSwitchButton.setChecked(isOpen, isAutoChecked);
    }

    /**
     * 显示忘记手势密码的Dialog
     */
    private void showForgetGesturePwdDialog() {
        // A new Dialog is built on every tap. Both buttons dismiss it and clear the field.
        forgetGesturePwdDialog = new Dialog(this, R.style.bottom_dialog);
        forgetGesturePwdDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);
        TextView tvCancel = (TextView) forgetGesturePwdDialog.findViewById(R.id.tv_cancel);
        TextView tvRelogin = (TextView) forgetGesturePwdDialog.findViewById(R.id.tv_relogin);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetGesturePwdDialog.dismiss();
                forgetGesturePwdDialog = null;
            }
        });
        tvRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetGesturePwdDialog.dismiss();
                forgetGesturePwdDialog = null;
                // 跳入登录页面
                Intent intent = new Intent(GestureManagerActivity.this, UserLoginActivity.class);
                // 修改记录
                SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(false);
                SharedPreferencesDBUtil.getInstance().saveshowGestureTrajectory(false);
                SharedPreferencesDBUtil.getInstance().deleteGesturePwdKey();
                startActivity(intent);
                // 关闭之前页面
                AppDroid.getInstance().finishAll();
            }
        });
        forgetGesturePwdDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:      // 设置手势密码
                // Stays false when no data comes back, so backing out of the set screen turns the
                // switch, rows and stored flag back to closed.
                boolean setGesturePwdSuccess = false;
                if (data != null) {
                    setGesturePwdSuccess = data.getBooleanExtra("set_gesture_success", false);
                }
                // 执行UI变更
                viewStatus(setGesturePwdSuccess, false);
                // Overwrites the optimistic true that onCheckedChanged saved before the set screen
                // returned.
                SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(setGesturePwdSuccess);
                break;
            case 1001:      // 修改手势密码
                if (data != null && data.getBooleanExtra("set_gesture_success", false)) {
                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1002:      // 关闭手势密码  执行关闭操作
                // A confirmed close that began at the gesture login screen goes to the main page.
                // A confirmed close from anywhere else keeps the closed state already saved in
                // onCheckedChanged.
                if (resultCode == RESULT_OK && "GesturePwdLoginActivity".equals(from_activity)) {
                    // 直接跳入主页
                    Intent mainIntent = new Intent(this, MainPageUIActivity.class);
                    startActivity(mainIntent);
                    // 关闭之前页面
                    AppDroid.getInstance().finishAll();
                } else if (resultCode != RESULT_OK) {
                    // 点击返回 执行刷新操作
                    viewStatus(true, false);
                    SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(true);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_gesture_pwd:       // 改变手势密码的设置  跳入设置页面或者确认密码页面
                if (isChecked) {            // 跳入设置手势密码
                    Intent intentSetGesture = new Intent(this, SetGestureLockActivity.class);
                    startActivityForResult(intentSetGesture, 1000);
                } else {                    // 跳入检查手势密码
                    Intent intentCheckGesture = new Intent(this, CheckGestureLockActivity.class);
                    intentCheckGesture.putExtra("gesture_opt", "close_gesture");
                    startActivityForResult(intentCheckGesture, 1002);
                }
                // UI and preference change at once to the new state. The 1000 and 1002 branches of
                // onActivityResult later confirm or undo them.
                viewStatus(isChecked, false);
                SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(isChecked);
                break;
            case R.id.sb_gestrue_trajectory:        // 改变显示轨迹状态
                // The saved value is always the negation of isChecked: checked saves false,
                // unchecked saves true. The setChecked call re-applies the state the switch
                // already reports.
                if (isChecked) {
                    showGestureTrajectorySwitchButton.setChecked(true, false);
                    // 显示轨迹
                    SharedPreferencesDBUtil.getInstance().saveshowGestureTrajectory(false);
                } else {
                    showGestureTrajectorySwitchButton.setChecked(false, false);
                    // 不显示轨迹
                    SharedPreferencesDBUtil.getInstance().saveshowGestureTrajectory(true);
                }
                break;
        }
    }
}
