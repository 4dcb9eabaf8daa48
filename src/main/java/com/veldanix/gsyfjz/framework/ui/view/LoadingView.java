/*
 * Placeholder view shown while content loads, switching between a spinner with text, an error
 * message with an icon, and hidden. It starts in the loading state when attached to a window.
 * After a failure, tapping it returns it to loading and notifies the listener so the caller can
 * retry. onSuccess hides the view.
 */
package com.veldanix.gsyfjz.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;

/**
 * 网络等待页面
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tipTxt;
    /**
     * Starts true and is set false by onFailure or onSuccess. Clicks are ignored while it is true.
     */
    private boolean isLoading = true; //是否正在加载
    private OnLoadingViewClickListener onLoadingViewClickListener;
    
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children come from the inflated layout, so this view must be inflated from XML
        // containing these ids before any onLoading or onFailure call.
        progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        tipTxt = (TextView) findViewById(R.id.tip_txt);
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener onLoadingViewClickListener) {
        this.onLoadingViewClickListener = onLoadingViewClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the view to loading with the app name as text, replacing any earlier
        // failure text.
        onLoading();
    }

    @Override
    public void onClick(View view) {
        // A click during loading is ignored. After a failure it switches back to loading before
        // calling the listener, so a retry shows the spinner at once.
        if (!isLoading) {
            onLoading();
            if (onLoadingViewClickListener != null)
                onLoadingViewClickListener.onLoadingViewClick(view);
        }
    }

    public void onLoading() {
        onLoading(R.string.app_name);
    }

    public void onLoading(Object o) {
        onLoading(R.string.app_name, o);
    }

    public void onLoading(int loadDescId) {
        onLoading(loadDescId, null);
    }

    public void onLoading(int loadDescId, Object o) {
        onLoading(getResources().getString(loadDescId), o);
    }

    public void onLoading(String loadDesc) {
        onLoading(loadDesc, null);
    }

    /**
     * Clears any error icon left by onFailure so the loading text shows without it.
     */
    public void onLoading(String loadDesc, Object o) {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        tipTxt.setText(loadDesc);
        tipTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    public void onFailure(int errorDescId) {
        onFailure(getResources().getString(errorDescId));
    }

    /**
     * Hides the spinner and puts the error icon to the left of the message.
     */
    public void onFailure(String errorDesc) {
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        tipTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.loading_error_tip), null, null, null);
        tipTxt.setText(errorDesc);
    }

    /**
     * Hides the whole view instead of changing its children, so it must be made visible again
     * before reuse.
     */
    public void onSuccess() {
        isLoading = false;
        setVisibility(View.GONE);
    }

    interface OnLoadingViewClickListener {
        public void onLoadingViewClick(View view);
    }
}
