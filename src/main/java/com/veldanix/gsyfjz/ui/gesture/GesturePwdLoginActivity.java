/*
 * Unlock screen for the gesture password. It shows the cached user's name and photo, loads the
 * stored key into GestureLockView, and handles each finished gesture in OnGestureFinish. A match
 * opens the main page; mismatches are counted, and at the limit the key, flags and user record are
 * wiped and a dialog forces account login. onResume reloads the key and trajectory setting, which
 * the manager screen reached from here can change.
 */
package com.veldanix.gsyfjz.ui.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.gesture.lockview.GestureLockView;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

public class GesturePwdLoginActivity extends BasicActivity implements GestureLockView.OnGestureFinishListener {

    /**
     * Also sent as "from_activity" to GestureManagerActivity, which compares it by string
     * equality.
     */
    public static final String TAG = "GesturePwdLoginActivity";

    private GestureLockView gestureLoginView;
    private TextView tvManagerGesture;
    private TextView tvLoginOtherAccount;
    private TextView tvUserName;
    private TextView tvErrorPoint;
    /**
     * Failures for this activity instance; it is never reset, because a success finishes the
     * screen.
     */
    private int errorNum;
    private int limitErrorNum = 5;

    private ImageView imgUserPhoto;
    private Dialog errorPointDialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesturepwd_login_layout);
        initViews();
        initValues();
        registerListener();
    }

    @Override
    protected void initLogics() {

    }

    private void initViews() {
        imgUserPhoto = (ImageView) findViewById(R.id.img_user_photo);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvErrorPoint = (TextView) findViewById(R.id.tv_error_point);
        tvManagerGesture = (TextView) findViewById(R.id.tv_manager_gesture);
        tvLoginOtherAccount = (TextView) findViewById(R.id.tv_login_other_account);
        gestureLoginView = (GestureLockView) findViewById(R.id.gesture_login_view);
    }

    /**
     * Shared shake animation, built in initValues and replayed on each wrong attempt.
     */
    private Animation animation;

    private void initValues() {
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        // With no cached user the name and photo views keep their layout defaults.
        if (userInfo != null) {
            tvUserName.setText(userInfo.getName());
            // 显示用户头像
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage(userInfo.getPhotoUrl(), imgUserPhoto, displayImageOptions);
        }

        // Horizontal shake from -20 to 20 px. With 50 ms, 2 repeats and REVERSE it plays
        // -20→20→-20→20, about 150 ms in all.
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);

        String key = SharedPreferencesDBUtil.getInstance().getGesturePwd();
        // With no stored key there is nothing to check against, so the screen shows a toast and
        // closes.
        if (StringUtil.isNullOrEmpty(key)) {
            showToast("您还未设置手势密码！");
            finish();
        } else {
            gestureLoginView.setKey(key);
            // Negated, because a stored true means the trajectory is hidden.
            gestureLoginView.setShowTrajectory(!SharedPreferencesDBUtil.getInstance().showGestureTrajectory());
        }
    }

    private void registerListener() {
        tvManagerGesture.setOnClickListener(this);
        tvLoginOtherAccount.setOnClickListener(this);
        gestureLoginView.setOnGestureFinishListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_manager_gesture:       // 设置手势密码
                Intent managerIntent = new Intent(this, GestureManagerActivity.class);
                // Passing TAG makes the manager show the forget row and send a confirmed close to
                // the main page.
                managerIntent.putExtra("from_activity", TAG);
                startActivity(managerIntent);
                break;
            case R.id.tv_login_other_account:       // 账号密码登录
                Intent otherLoginIntent = new Intent(this, UserLoginActivity.class);
                // 清除手势密码设置  清除数据库
                SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(false);
                SharedPreferencesDBUtil.getInstance().saveshowGestureTrajectory(false);
                SharedPreferencesDBUtil.getInstance().deleteGesturePwdKey();
                UserDBHelper.getInstance().delete("330105000000");
                startActivity(otherLoginIntent);
                finish();
                break;
        }
    }

    @Override
    public void OnGestureFinish(boolean success, String key) {
        if (success) {
            // 手势密码输入正确 直接进入主页面
            Intent mainIntent = new Intent(this, MainPageUIActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            errorNum++;
            // Only at the limit (the 5th failure) is data wiped and the dialog shown; the error
            // text below still updates on that attempt.
            if (errorNum >= limitErrorNum) {
                Logger.e(TAG, "输入手势密码错误次数超过" + limitErrorNum + "次");
                SharedPreferencesDBUtil.getInstance().deleteGesturePwdKey();                // 清除手势密码
                SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(false);          // 设置手势密码为关闭
                SharedPreferencesDBUtil.getInstance().saveshowGestureTrajectory(true);      // 设置为不显示手势轨迹
                UserDBHelper.getInstance().delete("330105000000");                          // 清除用户信息
                showErrorPointDialog();
            }

            tvErrorPoint.setVisibility(View.VISIBLE);
            tvErrorPoint.startAnimation(animation);
            tvErrorPoint.setTextColor(Color.parseColor("#FF2525"));
            tvErrorPoint.setVisibility(View.VISIBLE);
            // Remaining count is 5 - errorNum: the third failure reads "还剩2次", the fifth "还剩0次".
            tvErrorPoint.setText("密码错误!" + "还剩" + (5 - errorNum) + "次输入机会");
            tvErrorPoint.startAnimation(animation);
        }
    }

    /**
     * 显示登录超过最大次数的Dialog窗口
     */
    private void showErrorPointDialog() {
        errorPointDialog = new Dialog(this, R.style.bottom_dialog);
        errorPointDialog.setContentView(R.layout.dialog_gesture_pwd_error_layout);
        // Together with onBackPressed, this leaves the relogin button as the only way out of the
        // dialog.
        errorPointDialog.setCanceledOnTouchOutside(false);
        TextView tvRelogin = (TextView) errorPointDialog.findViewById(R.id.tv_relogin);
        tvRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToLogin();
            }
        });
        errorPointDialog.show();
    }

    /**
     * Dismisses and clears the dialog before leaving. The null field is also what onResume and
     * onBackPressed test.
     */
    private void intentToLogin() {
        errorPointDialog.dismiss();
        errorPointDialog = null;
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        // 关闭之前页面
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the screen resumes while the error dialog still exists, the key is already deleted,
        // so it goes straight to login.
        if (errorPointDialog != null) {
            intentToLogin();
        } else {
            // Reloaded on every resume so changes made in the manager screen apply when the user
            // returns.
            gestureLoginView.setKey(SharedPreferencesDBUtil.getInstance().getGesturePwd());
            gestureLoginView.setShowTrajectory(!SharedPreferencesDBUtil.getInstance().showGestureTrajectory());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the error dialog exists.
        if (errorPointDialog == null) {
            super.onBackPressed();
        }
    }
}
