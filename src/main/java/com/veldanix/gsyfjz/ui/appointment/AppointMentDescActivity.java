/*
 * Shows the vaccination appointment description for the current child's station as HTML in a
 * WebView. Setup creates the logic objects and attaches this activity's handler, then requests the
 * description by station code. Replies come back through handleStateMessage, which either renders
 * the text or reports a loading failure. The title bar's right button returns to the main page,
 * and tapping the loading view repeats the request.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.vaccine.logic.VaccineLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

public class AppointMentDescActivity extends BasicActivity {

    private AppointMentLogic appointMentLogic;
    private VaccineLogic vaccineLogic;

    private WebView webView;


    @Override
    protected void initLogics() {
        vaccineLogic = new VaccineLogic();
        // Registers this activity's handler on each logic object so that its result messages can
        // reach handleStateMessage.
        vaccineLogic.addHandler(getHandler());

        appointMentLogic = new AppointMentLogic();
        appointMentLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_ment_desc_layout);

        // initViews must run before initValues, which dereferences webView.
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        webView = (WebView)findViewById(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        setTitleBar(true, "预约说明", true);
        // This right title button is the one onClick matches as title_right_btn.
        rightBtn.setBackgroundResource(R.drawable.ic_home);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The request is keyed by the current child's station code, and its outcome arrives as
        // message 2060 or 2061.
        appointMentLogic.getVaccineDesc(AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code());
    }

    private void registerListener() {

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        String message;
        switch (msg.what) {
            // vaccine description loaded
            case 2060:
                // A null payload is handled like a failed request, with the same retry text.
                if (msg.obj == null) {
                    onLoadingFailure("数据获取失败，请重试！");
                } else {
                    VaccineInfo vaccineInfo = (VaccineInfo)msg.obj;

                    // Fallback text is shown when the description is null or empty.
                    String vaccineDesc = "暂无简介内容";
                    if (!StringUtil.isNullOrEmpty(vaccineInfo.getVaccine_desc())) {
                        vaccineDesc = vaccineInfo.getVaccine_desc();
                    }

                    // The charset goes in the MIME type because the encoding argument is null.
                    webView.loadData(vaccineDesc, "text/html; charset=UTF-8",  null);

                    onLoadingSuccess();
                }
                break;
            // request failed
            case 2061:
                message = "数据获取失败，请重试！";
                if (msg.obj != null) {
                    // Any text carried by the failure message replaces the default one.
                    message = msg.obj.toString();
                }
                onLoadingFailure(message);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_btn:
                Intent backToHome = new Intent(this, MainPageUIActivity.class);
                // With CLEAR_TOP, an existing main page instance is brought forward and the
                // activities above it are finished.
                backToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backToHome);
                break;
            case R.id.loading_view:
                this.appointMentLogic.getVaccineDesc(AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code());
                break;
        }
    }
}
