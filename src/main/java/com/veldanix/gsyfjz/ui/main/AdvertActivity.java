/*
 * Shows a web page in a WebView with JavaScript and zoom turned on, along with back, forward,
 * refresh and stop buttons; the page URL comes from the launching Intent's "intent_url" extra.
 * onCreate runs initViews, initValues and registerListeners in that order, because the later two
 * use the view fields the first one fills in. The inner ChromeClient feeds load progress into the
 * progress bar, swaps the refresh and stop buttons, and copies each non-empty page title into the
 * title bar. The back key steps back through WebView history while there is any, and onBackPressed
 * closes the screen.
 */
package com.veldanix.gsyfjz.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;

public class AdvertActivity extends BasicActivity implements View.OnClickListener {
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	private ImageButton mBtnRefresh;
	private ImageButton mBtnStop;
	private ProgressBar pb;
	private WebView webView;
	private UserLogic userLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_layout);
		// initViews must come first, since initValues and registerListeners use the view fields it
		// sets and would hit null fields if run before it.
		initViews();
		initValues();
		registerListeners();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		mBtnLeft=(ImageButton)findViewById(R.id.btn_left);
		mBtnRight=(ImageButton)findViewById(R.id.btn_rihgt);
		mBtnRefresh=(ImageButton)findViewById(R.id.btn_refresh);
		mBtnStop=(ImageButton)findViewById(R.id.btn_stop);
		pb=(ProgressBar)findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.web_view);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept;
        // Back is consumed while the WebView has history, so it goes to the previous page instead
        // of leaving; otherwise the normal key handling runs.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&(webView.canGoBack())){
             webView.goBack();//返回WebView的上一页面
             intercept = true;
        }else{
            intercept = super.onKeyDown(keyCode, event);
        }
        return intercept;
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initValues() {
		setTitleBar(true, R.string.title_advert, false);
		// A maximum of 100 matches the 0 to 100 range the WebView reports to onProgressChanged.
		pb.setMax(100);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new ChromeClient());
		String url = getIntent().getStringExtra("intent_url");
		webView.loadUrl(url);
	}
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
			webView.goBack();
			break;
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.btn_rihgt:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			// Refresh reloads the page by loading the current URL again.
			webView.loadUrl(webView.getUrl());
			break;
		case R.id.btn_stop:
			webView.stopLoading();
			break;
		default:
			break;
		}
	}
	@Override
	protected void initLogics() {
		// The base class handler is registered so that UserLogic can post its results to this
		// screen.
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	public class ChromeClient extends WebChromeClient{
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        pb.setProgress(newProgress);
	        if(newProgress==100){
	            pb.setVisibility(View.GONE);
	            mBtnRefresh.setVisibility(View.VISIBLE);
	            mBtnStop.setVisibility(View.GONE);
	        }else{
	            if (pb.getVisibility()==View.GONE){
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
	        // Empty titles are skipped, so titleTxt, an inherited title bar field, keeps its last
	        // text.
	        if (!TextUtils.isEmpty(title)){
	        	titleTxt.setText(title);
	        }
	    }
	}
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
	}
	@Override
	protected void onDestroy() {
		// The decor view is emptied before super.onDestroy, which detaches the WebView and the
		// other views from the window as the screen closes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();  
        view.removeAllViews(); 
		super.onDestroy();
	}
}
