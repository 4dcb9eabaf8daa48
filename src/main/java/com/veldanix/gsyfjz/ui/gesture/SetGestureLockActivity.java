/*
 * Records a new gesture password in two passes. The first valid drawing becomes the view's key,
 * and the second must match it. On a match the key is saved through saveGesturePwd, and RESULT_OK
 * is returned with "set_gesture_success" true, which GestureManagerActivity reads. A mismatch
 * shows a reset button in the title bar that returns to the first pass.
 */
package com.veldanix.gsyfjz.ui.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.ui.gesture.lockview.GestureLockAdapter;
import com.veldanix.gsyfjz.ui.gesture.lockview.GestureLockView;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

public class SetGestureLockActivity extends BasicActivity implements GestureLockView.OnGestureFinishListener, View.OnClickListener {
    private GestureLockView gestureLockView;
    private GestureLockAdapter lockAdapter;
    private GridView gvHintlock;
    private TextView tvHint;
    /**
     * False during the first drawing and true while waiting for the confirming second drawing.
     */
    private boolean isSetting;
    /**
     * Minimum number of points, passed to the view and quoted in the too-short message.
     */
    private int limitNum = 4;
    private TranslateAnimation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesturelock_layout);
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        gvHintlock = (GridView) findViewById(R.id.gv_hint_lock);
        gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
        tvHint = (TextView) findViewById(R.id.gv_textview);
    }

    private void initValues() {
        lockAdapter = new GestureLockAdapter(this);
        gvHintlock.setAdapter(lockAdapter);
        tvHint.setVisibility(View.VISIBLE);
        tvHint.setText("绘制解锁图案");
        tvHint.setTextColor(getResources().getColor(R.color.white));
        gestureLockView.setLimitNum(limitNum);
        setTitleBar(true, "设置手势密码", false);
    }

    private void registerListener() {
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        gestureLockView.setOnGestureFinishListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    protected void initLogics() {

    }

    @Override
    public void OnGestureFinish(boolean success, String key) {
        if (success) {
            // Mirrors the drawn key in the small hint grid.
            lockAdapter.setKey(key);
            if (!isSetting) {
                tvHint.setText("再次绘制解锁图案");
                // From now on the view compares drawings against this first key.
                gestureLockView.setKey(key);
                isSetting = true;
            } else {
                tvHint.setTextColor(getResources().getColor(R.color.white));
                tvHint.setText("绘制成功");
                SharedPreferencesDBUtil.getInstance().saveGesturePwd(key);
                Intent data = new Intent();
                data.putExtra("set_gesture_success", true);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // A long-enough key that still failed must have differed from the first drawing.
            // Shorter keys are rejected for length: with limitNum 4, a 3-point drawing gets
            // "不能低于4个".
            if (key.length() >= limitNum) {
                tvHint.setText("与上次绘制不一致，请重新绘制");
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("重设");
            } else {
                tvHint.setText("绘制的个数不能低于" + limitNum + "个");
            }
            tvHint.startAnimation(animation);
            tvHint.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Reset: a fresh adapter clears the hint grid, and a null key puts the view back into
            // accepting a first drawing.
            case R.id.title_right_btn:
                lockAdapter = new GestureLockAdapter(this);
                gvHintlock.setAdapter(lockAdapter);
                gestureLockView.setKey(null);
                isSetting = false;
                tvHint.setText("绘制解锁图案");
                tvHint.setTextColor(getResources().getColor(R.color.white));
                rightBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
