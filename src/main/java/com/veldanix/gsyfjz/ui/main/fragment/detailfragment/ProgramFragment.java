/*
 * Shows a vaccination station's program page in a WebView and lets the user browse it with back,
 * forward, refresh and stop buttons. requestData asks the host activity's inoculationPointLogic
 * for station details, and the result comes back through loadingSuccess or loadingFailure.
 * loadingSuccess keeps the info and loads its program URL. ChromeClient drives the progress bar
 * and swaps the refresh and stop buttons. Client keeps http links inside the WebView and opens
 * specially marked image links in a zoomable dialog. Views must be looked up before the WebView is
 * set up or listeners are registered.
 */
package com.veldanix.gsyfjz.ui.main.fragment.detailfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.view.photoview.PhotoViewAttacher;
import com.veldanix.gsyfjz.utils.StringUtil;

public class ProgramFragment extends BasicFragment {

    private ImageButton mBtnLeft, mBtnRight, mBtnRefresh, mBtnStop;
    /**
     * Shared loader used only by showBigPhotoDialog, always together with mOptions.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;
    private ProgressBar pb;
    private WebView webView;

    /**
     * Stays null until loadingSuccess receives info with a non-empty program URL, so a non-null
     * value always carries a URL; requestData uses null to decide whether to fetch again.
     */
    private InoculationPointDetailInfo pointDetailInfo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_process_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initValues and registerListeners use the views found by initViews and
        // would throw NullPointerException if run first.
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

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initValues() {
        // WebChromeClient reports progress from 0 to 100, so newProgress maps straight onto the
        // bar.
        pb.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可以被缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //隐藏缩放控制小条
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new Client());

        // Options for the photo dialog: the view is cleared before each load so an older image
        // never shows, images are cached on disc and scaled exactly, and they fade in over 300 ms;
        // ARGB_8888 costs 4 bytes per pixel.
        mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(300)).build();

    }

    /**
     * With nothing cached, the station code is chosen by host type: the main page uses the
     * logged-in current child's station, the detail activity uses its own stationCode, and any
     * other host does nothing. With info cached, it only reports success or failure and does not
     * reload the page.
     */
    public void requestData() {

        if (pointDetailInfo == null) {

            if (pointDetailInfo == null) {
                if (mActivity instanceof MainPageUIActivity) {
                    // Both checks are needed because the current child record supplies the station
                    // code; without it the user gets a not-logged-in failure.
                    if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                        ((MainPageUIActivity) mActivity).inoculationPointLogic.
                                getStationDetails(AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code());
                    } else {
                        onLoadingFailure("还未登录");
                    }

                } else if (mActivity instanceof InoculationPointDetialActivity) {
                    ((InoculationPointDetialActivity) mActivity).inoculationPointLogic.getStationDetails(
                            ((InoculationPointDetialActivity) mActivity).stationCode
                    );
                }
            }

        } else {

            if (StringUtil.isNullOrEmpty(pointDetailInfo.getStation_program_url())) {
                onLoadingFailure("暂无数据");
            } else {
                onLoadingSuccess();
            }

        }
    }

    /**
     * Rejects null info or an empty URL before storing anything, so an unusable result never
     * replaces the cached one.
     */
    public void loadingSuccess(InoculationPointDetailInfo pointDetailInfo) {

        if (pointDetailInfo == null || StringUtil.isNullOrEmpty(pointDetailInfo.getStation_program_url())) {
            onLoadingFailure("暂无数据信息");
            return;
        } else {
            this.pointDetailInfo = pointDetailInfo;

            if (StringUtil.isNullOrEmpty(pointDetailInfo.getStation_program_url())) {
                onLoadingFailure("暂无数据");
            } else {
                // The page is loaded before success is reported, so the loading view is dismissed
                // while the WebView is already fetching.
                webView.loadUrl(pointDetailInfo.getStation_program_url());
                onLoadingSuccess();
            }
        }
    }

    public void loadingFailure() {
        onLoadingFailure("数据获取失败，请重试！");
    }

    /**
     * The fragment is the click listener for all four navigation buttons, and onClick routes them
     * by id.
     */
    public void registerListeners() {

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mBtnStop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                webView.goBack(); // goBack()表示返回WebView的上一页面
                break;
            case R.id.title_left_btn:
                finish();
                break;
            // A tap on the loading view re-runs requestData, which lets the user retry after a
            // failure.
            case R.id.loading_view:
                requestData();
                break;
            case R.id.btn_rihgt:
                webView.goForward();//goForward()表示返回WebView的下一页面
                break;
            case R.id.btn_refresh:
                // Refresh reloads whatever URL the WebView currently shows, including pages
                // reached by following links.
                webView.loadUrl(webView.getUrl());
                break;
            case R.id.btn_stop:
                webView.stopLoading();
                break;
            default:break;
        }
    }

    public class Client extends WebViewClient {

        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("http://")){
                // A link ending in "?com.veldanix.gsyfjz" marks an image to show zoomable in a
                // dialog, so the page itself does not navigate.
                if (url.endsWith("?com.veldanix.gsyfjz")){
                    showBigPhotoDialog(url);
                } else {

                    // Loading in the same view keeps navigation in the app and adds it to the
                    // history that the back and forward buttons walk.
                    view.loadUrl(url);
                }
                return true;
            }
            return false;
        }

    }

    public class ChromeClient extends WebChromeClient {

        /**
         * 显示网页加载的进度条
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: a page that has finished leaves the bar GONE. The next call with 30 first
            // sets 30, then resets to 0 and shows the bar with the stop button, and later calls
            // show their real values. A call with 100 hides the bar and brings back refresh.
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
                mBtnRefresh.setVisibility(View.VISIBLE);
                mBtnStop.setVisibility(View.GONE);
            } else {
                // The GONE state marks the end of the previous load, so the button swap happens
                // once per new load and not on every progress tick.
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

            boolean hasTitle = (TextUtils.isEmpty(title)) ? false:true;

        }
    }



    /**
     * Opens a full-screen dialog holding a zoomable image. A tap on the photo or a touch outside
     * closes it, and the spinner stays visible until loading completes or fails.
     */
    public void showBigPhotoDialog(String url){
        final Dialog dialog = new Dialog(mActivity, R.style.bottom_dialog);
        dialog.setContentView(R.layout.photo_view_item);
        ImageView photoView = (ImageView) dialog.findViewById(R.id.photo_view);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        // The attacher adds pinch zoom to the image view. update() is called after each load
        // result so it recalculates for the newly set drawable.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float v, float v2) {
                dialog.dismiss();
            }
        });
        mImageLoader.displayImage(url, photoView, mOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                progressBar.setVisibility(View.GONE);
                attacher.update();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                String message = null;
                // Each failure type is mapped to a localized message from resources, which is then
                // shown as a toast.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = getResources().getString(R.string.net_work_bad);
                        break;
                    case DECODING_ERROR:
                        message = getResources().getString(R.string.image_can_not_be_decoded);
                        break;
                    case NETWORK_DENIED:
                        message = getResources().getString(R.string.downloads_denied);
                        break;
                    case OUT_OF_MEMORY:
                        message = getResources().getString(R.string.out_of_memory_error);
                        break;
                    case UNKNOWN:
                        message = getResources().getString(R.string.un_know_error);
                        break;

                }
                showToast(message);
                // The attacher is refreshed on failure too, because the view was cleared before
                // loading and its drawable has changed.
                attacher.update();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
