/*
 * Shows the digital outpatient description in a WebView. initValues requests it from
 * InoculationPointLogic, and handleStateMessage loads the returned HTML on message 2046 or shows
 * an error on 2047. Tapping the loading view repeats the request.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;

/**
 * <p/>
 *  数字化门诊说明
 */
public class OutpatientServiceDescriptionActivity extends BasicActivity{

    private InoculationPointLogic inoculationPointLogic;

    private WebView webView;

    @Override
    protected void initLogics() {
        inoculationPointLogic = new InoculationPointLogic();
        inoculationPointLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_setvice_description_layout);

        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        // Must run before any message arrives, since handleStateMessage loads content into this
        // view.
        webView = (WebView) findViewById(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initValues() {
        setTitleBar(true, "数字化门诊说明", false);
        // initLogics must have run before onCreate gets here, because this call dereferences
        // inoculationPointLogic.
        inoculationPointLogic.getStationNumberDescInfo();
    }

    private void registerListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.loading_view:
                inoculationPointLogic.getStationNumberDescInfo();
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what){
            case 2046:
                // A null object on 2046 counts as no content, while a non-null one is loaded even
                // if its description text is empty.
                InoculationPointInfo pointInfo = (InoculationPointInfo) msg.obj;
                if (pointInfo != null) {
                    // Loads the description as HTML, with UTF-8 declared in the MIME type; the
                    // encoding argument is passed to WebView.loadData as null.
                    webView.loadData(pointInfo.getNumber_desc(), "text/html; charset=UTF-8", null);
                    onLoadingSuccess();
                } else {
                    onLoadingFailure("暂无门诊说明");
                }
                break;
            case 2047:
                // Uses the fixed text only when the message carries no object; otherwise the
                // object's toString is shown.
                String errorMessage = "获取门诊说明失败";
                if(msg.obj != null){
                    errorMessage = msg.obj.toString();
                }
                onLoadingFailure(errorMessage);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every view from the decor view, the WebView included, before the base onDestroy
        // runs.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.onDestroy();
    }
}
