/*
 * Shows a web page whose address arrives in the "intent_url" extra, with back, forward, refresh
 * and stop buttons around a WebView. onCreate finds the views, configures the WebView and loads
 * the URL, then wires the buttons. ChromeClient drives the progress bar and swaps the refresh and
 * stop buttons as loads start and finish. It also keeps a per-URL title cache in map. Client keeps
 * plain http links inside the view and returns to MainPageUIActivity when one fixed success URL is
 * requested.
 */
package com.veldanix.gsyfjz.ui.main.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeActivity extends BasicActivity implements View.OnClickListener, DownloadListener{
	
	private ImageButton mBtnLeft;
	
	private ImageButton mBtnRight;
	
	private ImageButton mBtnRefresh;
	
	private ImageButton mBtnStop;
	
	private ProgressBar pb;
	
	private WebView webView;
	
	private UserLogic userLogic;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
		// initViews must run before initValues and registerListeners, because both dereference pb,
		// webView and the buttons it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_layout);
		initViews();
		initValues();
		registerListeners();
		// leftBtn and titleTxt are not declared here, so they are inherited from BasicActivity.
		leftBtn.setBackground(null);
		leftBtn.setTextColor(getResources().getColor(R.color.white));
		leftBtn.setText("   关闭");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		mBtnLeft = (ImageButton) findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_rihgt);
		mBtnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		pb = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean result;
        // Back walks the WebView history first and only reaches the default handling, which
        // normally finishes the activity, once there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
        	webView.goBack();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	
	/**
	 * Maps a page URL to the last non-empty title received for it, so the title bar can be
	 * restored when that URL is shown again.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initValues() {
		setTitleBar(true, R.string.title_advert, false);
		// Progress values from onProgressChanged run 0 to 100, so the bar's range matches them
		// directly.
		pb.setMax(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new Client());
		webView.addJavascriptInterface(new Object(), "");
		// If the extra is absent, url is null and is passed to loadUrl unchanged.
		String url = getIntent().getStringExtra("intent_url");
		webView.loadUrl(url);
	}
	
	ChromeClient chromeClient = new ChromeClient();

	public class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is updated before the visibility check, so a fresh load still gets its
			// value; when the bar was hidden it is reset to 0 just below.
			pb.setProgress(newProgress);
			// 100 means the load finished: the bar hides, and refresh replaces stop as the
			// available action.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
				mBtnRefresh.setVisibility(View.VISIBLE);
				mBtnStop.setVisibility(View.GONE);
			} else {
				// A hidden bar with progress below 100 marks a new load, for example a refresh
				// after a finished page. The bar, and stop in place of refresh, are shown once
				// here, not on every progress tick.
				if (pb.getVisibility() == View.GONE) {
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
					mBtnRefresh.setVisibility(View.GONE);
					mBtnStop.setVisibility(View.VISIBLE);
				}
				
			}
			// Restore the title cached for this URL, if any
			if (!TextUtils.isEmpty(map.get(view.getUrl()))) {
				titleTxt.setText(map.get(view.getUrl()));
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Empty titles are ignored so they never overwrite a cached title or blank the title
			// bar.
			if (!TextUtils.isEmpty(title)) {
				titleTxt.setText(title);
				map.put(view.getUrl(), title);
			}
		}
	}

	public class Client extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.contains("http://")) {
				return false;
			}
			// Only this exact URL leaves the page. CLEAR_TOP brings an existing MainPageUIActivity
			// forward and removes activities above it, this one included.
			if ("http://com.veldanix.gsyfjz/intent/success_survey".equals(url)) {
				Intent intent = new Intent(KnowledgeActivity.this, MainPageUIActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView this navigation was handled here, either by the
			// loadUrl above or by the activity switch.
			return true;
		}
	}
	
	public void registerListeners() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		webView.setDownloadListener(this);
	}

	@Override
	public void onClick(View v) {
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
			// Refresh reloads by loading the current URL again. A new load then makes
			// onProgressChanged show the bar and stop button.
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
		// Attaches this activity's handler to a new UserLogic instance.
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// The decor view is emptied before super.onDestroy, detaching the WebView and the rest of
		// the layout from the window.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
	}
	
	@Override
	public void onDownloadStart(String arg0, String arg1, String arg2,
			String arg3, long arg4) {
	}

}
