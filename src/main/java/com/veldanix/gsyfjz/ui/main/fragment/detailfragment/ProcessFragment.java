/*
 * Shows a vaccination point's process page in a WebView, with back, forward, refresh and stop
 * buttons and a progress bar. Station details are requested through the host activity's logic
 * object. When loadingSuccess receives a non-empty process URL, it stores the info and loads that
 * URL. After that, requestData only rechecks the stored URL instead of sending another request.
 * ChromeClient drives the progress bar and swaps the refresh and stop buttons, and Client decides
 * which links the WebView loads itself.
 */
package com.veldanix.gsyfjz.ui.main.fragment.detailfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

/**
 * 接种流程
 */
public class ProcessFragment extends BasicFragment {
    private ImageButton mBtnLeft; // 左
    private ImageButton mBtnRight; // 右
    private ImageButton mBtnStop; // 停
    private ImageButton mBtnRefresh; // 重载
    private ProgressBar pb;

    private WebView webView; // 接种流程

    /**
     * Set only by loadingSuccess, and only when the process URL is non-empty. While it is
     * non-null, requestData makes no request.
     */
    private InoculationPointDetailInfo pointDetailInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_process_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initValues and registerListeners use the views found by initViews, so that call must
        // come first.
        initViews();
        initValues();
        registerListeners();
    }

    private void initViews() {
        mBtnLeft = (ImageButton) mView.findViewById(R.id.btn_left);
        mBtnRight = (ImageButton) mView.findViewById(R.id.btn_rihgt);
        mBtnRefresh = (ImageButton) mView.findViewById(R.id.btn_refresh);
        mBtnStop = (ImageButton) mView.findViewById(R.id.btn_stop);

        pb = (ProgressBar) mView.findViewById(R.id.pb);
        webView = (WebView) mView.findViewById(R.id.web_view);
    }

    /**
     * 配置Webview
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initValues() {
        // WebChromeClient reports progress from 0 to 100, matching this maximum.
        pb.setMax(100);

        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置支持缩放
        webView.getSettings().setSupportZoom(true);

        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //设置不显示缩放工具
        webView.getSettings().setDisplayZoomControls(false);

        // Both clients are installed here, before any loadUrl, so the first page already reports
        // progress and passes through the link rule.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new Client());
    }

    /**
     * 数据请求
     */
    public void requestData() {
        // Two paths. With no stored info, a request goes to the host activity's logic. With stored
        // info, the loading state is set from its URL alone.
        if (pointDetailInfo == null) {
            //得到接种点信息
            if (pointDetailInfo == null) {
                if (mActivity instanceof MainPageUIActivity) {
                    // Not being logged in, or having no selected child, ends in the "not logged
                    // in" failure state without a request.
                    if (!AppDroid.getInstance().hasLogin()||AppDroid.getInstance().getCurrentChildrenDBInfo()==null) {
                        onLoadingFailure("还未登录");
                        return;
                    }
                    ((MainPageUIActivity) mActivity).inoculationPointLogic.getStationDetails
                            (AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code());
                } else if (mActivity instanceof InoculationPointDetialActivity) {
                    ((InoculationPointDetialActivity) mActivity).
                            inoculationPointLogic.getStationDetails(((InoculationPointDetialActivity) mActivity).stationCode);
                }
            }
        } else {
            if (StringUtil.isNullOrEmpty(pointDetailInfo.getStation_process_url())) {
                onLoadingFailure("暂无数据");
            } else {
                onLoadingSuccess();
            }
        }
    }

    public void loadingSuccess(InoculationPointDetailInfo pointDetailInfo) {
        // A null result and an empty URL both end in failure. pointDetailInfo keeps its old value,
        // so the next requestData sends the request again.
        if (pointDetailInfo != null && !StringUtil.isNullOrEmpty(pointDetailInfo.getStation_process_url())) {
            this.pointDetailInfo = pointDetailInfo;
            if (StringUtil.isNullOrEmpty(pointDetailInfo.getStation_process_url())) {
                onLoadingFailure("暂无数据");
            } else {
                // Success is shown as soon as loading starts. Page progress is then tracked by
                // ChromeClient.
                webView.loadUrl(pointDetailInfo.getStation_process_url());
                onLoadingSuccess();
            }
        } else {
            onLoadingFailure("暂无数据信息");
        }

    }

    public void loadingFailure() {
        onLoadingFailure("数据获取失败，请重试！");
    }


    /**
     * 注册监听
     */
    public void registerListeners() {
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mBtnStop.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                webView.goBack();
                break;
            // title_left_btn closes the host through finish(). The loading view retries through
            // requestData.
            case R.id.title_left_btn: // 关闭
                finish();
                break;
            case R.id.loading_view:
                requestData();
                break;
            case R.id.btn_rihgt:
                webView.goForward();
                break;
            case R.id.btn_refresh:
                // Refresh reloads whatever URL the WebView currently shows.
                webView.loadUrl(webView.getUrl());
                break;
            case R.id.btn_stop:
                webView.stopLoading();
                break;
        }
    }

    /**
     * 更新加载进度
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and refresh replaces stop. Below 100, the bar is reset only if
            // it was hidden. For example, after a page finishes (bar gone), a link reporting 10
            // sets the bar to 0, shows it and swaps in stop. The next report of 40 then sets it to
            // 40.
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
                mBtnRefresh.setVisibility(View.VISIBLE);
                mBtnStop.setVisibility(View.GONE);
            } else {
                if (pb.getVisibility() == View.GONE) {
                    pb.setProgress(0);
                    pb.setVisibility(View.VISIBLE);
                    mBtnRefresh.setVisibility(View.GONE);
                    mBtnStop.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
            }
        }
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.contains("http://")) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }
    }


}
