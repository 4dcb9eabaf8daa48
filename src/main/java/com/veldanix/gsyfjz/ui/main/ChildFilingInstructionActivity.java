/*
 * Shows a web page whose address comes from the "intent_url" extra, in a WebView with JavaScript
 * and zoom enabled. A WebChromeClient subclass drives the progress bar, swaps the refresh and stop
 * buttons, and puts the page title into the title bar. The back key steps through web history
 * before leaving, while onBackPressed always finishes. A ChildrenLogic is wired to the handler,
 * but handleStateMessage only delegates to the base class.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;

public class ChildFilingInstructionActivity extends BasicActivity {

	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	private ImageButton mBtnRefresh;
	private ImageButton mBtnStop;
	private ProgressBar pb;
	private ChildrenLogic childrenLogic;
	private WebView webView;

	@Override
	protected void initLogics() {
		childrenLogic = new ChildrenLogic();
		childrenLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_filing_instruction_layout);

		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		mBtnLeft = (ImageButton) findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_rihgt);
		mBtnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		pb = (ProgressBar) findViewById(R.id.pb);

		webView = (WebView) findViewById(R.id.web_view);
	}

	
	private void registerListener(){
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView's history while there is any; otherwise default handling runs,
		// which reaches onBackPressed and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initValues() {
		this.setTitleBar(true, "自助建档说明", false);
		// A maximum of 100 matches the 0–100 range WebChromeClient reports.
		pb.setMax(100);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new ChromeClient());

		String url = this.getIntent().getStringExtra("intent_url");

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
		// The title bar's left button id closes the screen.
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.btn_rihgt:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			// Refreshes by loading the current URL again.
			webView.loadUrl(webView.getUrl());
			break;
		case R.id.btn_stop:
			webView.stopLoading();
			break;
		}

	}

	public class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);

			// At 100 the bar hides and refresh replaces stop. Below 100 with the bar hidden means
			// a new load has started (e.g. 10 after a link click), so the bar resets to 0 and stop
			// shows again.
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
				// An empty title keeps the fixed title set in initValues.
				titleTxt.setText(title);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Detaches every view, including the WebView, from the window before the base teardown
		// runs.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
	}
}
