/*
 * Shows a two-page pager of message and guide fragments with two header tabs that mirror the
 * selected page. Setup runs from onCreate, or from onStart when onCreate skipped it because no
 * user was logged in. The launching intent may carry a child code and a tab index, and onNewIntent
 * reads them again. readMessage and deleteMessage pass the logged-in user's name to the shared
 * MessageLogic. handleStateMessage sends each returned result to one fragment by its type string:
 * "1001" to messages and "1002" to guides.
 */
package com.veldanix.gsyfjz.ui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.message.logic.MessageLogic;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.ui.message.fragment.NewGuideFragment;
import com.veldanix.gsyfjz.ui.message.fragment.NewMessageFragment;
import com.veldanix.gsyfjz.ui.message.view.MessageFragmentAdapter;
import com.veldanix.gsyfjz.ui.splash.SplashActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends  BasicActivity implements ViewPager.OnPageChangeListener{
    private ViewPager 	    viewPager;
    private MessageFragmentAdapter fragmentAdapter;

    /**
     * Page positions: 0 is messageFragment and 1 is messageGuideFragment, the order in which they
     * are added to fragmentList. mTabCurrentIndex uses the same literal values.
     */
    private final int TAB_INDEX_MESSAGE = 0;
    private final int TAB_INDEX_MESSAGEGUIDE = 1;

    public TextView tv_message_view,tv_guid_view;
    private TextView tv_back,tv_delete;

    /**
     * Selected page, kept in step with the pager by onClick, onPageSelected and handJpushMessage.
     * Only 0 and 1 select a fragment anywhere below.
     */
    private int mTabCurrentIndex = 0;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Both fragments are created with the activity and referenced directly, so results and tab
     * clicks reach them without a lookup in the fragment manager.
     */
    private NewMessageFragment messageFragment = new NewMessageFragment();
    private NewGuideFragment messageGuideFragment = new NewGuideFragment();

    public MessageLogic messageLogic;
    private String childcode;
    /**
     * Tab requested by the intent's "index" extra. -1 means none, and handJpushMessage changes the
     * tab only for values of 0 or more.
     */
    private int index=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);

        // With no logged-in user the login screen is started and views are not set up here.
        // onStart then finds a null viewPager and performs the setup.
        if (!AppDroid.getInstance().hasLogin()) {
            Intent intent = new Intent(NewMessageActivity.this,
                    UserLoginActivity.class);
            startActivity(intent);
        }else{
            initViews();
            initValues();
            registerListener();
        }
    }

    private void initViews() {
        tv_message_view = (TextView) findViewById(R.id.title_header_message);
        tv_guid_view = (TextView) findViewById(R.id.title_header_guide);

        tv_back=(TextView)findViewById(R.id.title_back_image);
        tv_delete=(TextView)findViewById(R.id.title_delete_image);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @SuppressLint("InlinedApi")
    private void initValues() {
        Intent intent=getIntent();
        childcode=intent.getStringExtra("child_code");
        String index_str=intent.getStringExtra("index");
        // Integer.parseInt throws NumberFormatException for a non-numeric extra. An absent or
        // empty extra leaves index at -1.
        if(!StringUtil.isNullOrEmpty(index_str))
            index = Integer.parseInt(index_str);

        fragmentList.add(messageFragment);
        fragmentList.add(messageGuideFragment);
        fragmentAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the page count, 2, keeps both fragments alive off screen, so the direct
        // fragment fields stay usable whichever tab is shown.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(mTabCurrentIndex, true);

        // Runs after the adapter is set so setCurrentItem has pages to move to. For example, index
        // "1" switches to the guide page and restyles the headers for it.
        handJpushMessage();
        messageFragment.childCode=childcode;
    }

    private void registerListener() {
        tv_back.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        tv_message_view.setOnClickListener(this);
        tv_guid_view.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // viewPager is null only while the setup from onCreate has not run, so this guard makes
        // that setup happen once.
        if(null==viewPager){
            initViews();
            initValues();
            registerListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * messageLogic is null until initLogics has run, and getUserInfo must return a user for the
     * name lookup to succeed. deleteMessage below has the same needs.
     */
    public void readMessage(String code,String message_type_code){
        messageLogic.readMessage(AppDroid.getInstance().getUserInfo().getName(), code,message_type_code);
    }

    public void deleteMessage(String code){
        messageLogic.deleteMessage(AppDroid.getInstance().getUserInfo().getName(), code);
    }

    @SuppressLint("NewApi")
    private void handJpushMessage() {
        // An index above 1 still moves mTabCurrentIndex and the pager, but it matches neither
        // styling branch, so the headers keep their previous look.
        if(index>=0){
            mTabCurrentIndex=index;
            // The guide fragment gets the child code only when a tab index was supplied, whereas
            // both callers set messageFragment.childCode regardless.
            messageGuideFragment.childcode=childcode;
            viewPager.setCurrentItem(mTabCurrentIndex, true);

            if(mTabCurrentIndex == 0){
                tv_message_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_enable));
                tv_message_view.setTextColor(getResources().getColor(R.color.blue));

                tv_guid_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
                tv_guid_view.setTextColor(getResources().getColor(R.color.white));
            } else if(mTabCurrentIndex == 1){
                tv_message_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
                tv_message_view.setTextColor(getResources().getColor(R.color.white));

                tv_guid_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_enable));
                tv_guid_view.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_image:
                finish();
                break;
            case R.id.title_header_message:
                mTabCurrentIndex = 0;
                tabClick();
                break;

            case R.id.title_header_guide:
                mTabCurrentIndex = 1;
                tabClick();
                break;
            case R.id.title_delete_image:
                // Delete goes only to the fragment of the selected tab.
                if(mTabCurrentIndex==0){
                    messageFragment.delete();
                }else if(mTabCurrentIndex==1){
                    messageGuideFragment.delete();
                }
        }
        // Runs after every click, including back and delete. When a header tap changes the page,
        // onPageSelected also fires and runs tabClick again with the same index.
        viewPager.setCurrentItem(mTabCurrentIndex, true);
    }

    @SuppressLint("NewApi")
    private void tabClick() {
        // The selected header gets the enabled drawable and blue text, and the other header gets
        // the disabled drawable and white text. Then only the selected fragment reloads through
        // requestData.
        if (mTabCurrentIndex == 0) {
            tv_message_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_enable));
            tv_message_view.setTextColor(getResources().getColor(R.color.blue));

            tv_guid_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
            tv_guid_view.setTextColor(getResources().getColor(R.color.white));
            messageFragment.requestData();
        } else if (mTabCurrentIndex == 1) {
            tv_message_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
            tv_message_view.setTextColor(getResources().getColor(R.color.white));

            tv_guid_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_enable));
            tv_guid_view.setTextColor(getResources().getColor(R.color.blue));
            messageGuideFragment.requestData();
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Cases 2074, 2075, 2076, 2220 and 2222 pick the fragment by the InfoResult type string:
        // "1001" goes to messageFragment and "1002" to messageGuideFragment. Any other type is
        // ignored.
        switch (msg.what) {
            case 2074:
                InfoResult infoResult = (InfoResult)msg.obj;
                if("1001".equals(infoResult.getType())){
                    // The extra object is cast to a list without a check, so the logic must place
                    // a List of MessageInfo there for these types.
                    List<MessageInfo> messageInfosList= (List<MessageInfo>) infoResult.getExtraObj();
                    messageFragment.loadingSucess(messageInfosList);
                }else if("1002".equals(infoResult.getType())){
                    List<MessageInfo> messageInfosList= (List<MessageInfo>) infoResult.getExtraObj();
                    messageGuideFragment.loadingSucess(messageInfosList);
                }
                break;
            case 2075:
                InfoResult failureInfoResult= (InfoResult) msg.obj;
                if(null != failureInfoResult){
                    if("1001".equals(failureInfoResult.getType())){
                        String failureDesc="获取数据失败";
                        // obj is non-null inside this branch, so the fragment receives the
                        // result's toString() text rather than the default text.
                        if(msg.obj!=null)
                            failureDesc=msg.obj.toString();
                        messageFragment.loadingFailure(failureDesc);
                    }else if("1002".equals(failureInfoResult.getType())){
                        String failureDesc="获取数据失败";
                        if(msg.obj!=null)
                            failureDesc=msg.obj.toString();
                        messageGuideFragment.loadingFailure(failureDesc);
                    }
                }
                break;
            case 2076:
                InfoResult readInfoResult= (InfoResult) msg.obj;
                // A null result shows a toast and reaches neither fragment.
                if(null == readInfoResult)
                    showToast("读取消息内容失败");
                else{
                    if("1001".equals(readInfoResult.getType()))
                        messageFragment.readMessageSuccess(readInfoResult.getMessage_code());
                    else if("1002".equals(readInfoResult.getType()))
                        messageGuideFragment.readMessageSuccess(readInfoResult.getMessage_code());
                }
                break;
            // Unread-count results carry a single MessageInfo rather than a list, and a null obj
            // is ignored.
            case 2220:
                if(msg.obj!=null){
                    InfoResult messageCountInfoResult= (InfoResult) msg.obj;
                    if("1001".equals(messageCountInfoResult.getType())){
                        MessageInfo messageInfo = (MessageInfo) messageCountInfoResult.getExtraObj();
                        messageFragment.getMessageCountSuccess(messageInfo);
                    }else if("1002".equals(messageCountInfoResult.getType())){
                        MessageInfo messageInfo = (MessageInfo) messageCountInfoResult.getExtraObj();
                        messageGuideFragment.getMessageCountSuccess(messageInfo);
                    }
                }
                break;
            case 2222:
                InfoResult deleteInfoResult= (InfoResult) msg.obj;
                if(null == deleteInfoResult)
                    showToast("删除失败");
                else{
                    if("1001".equals(deleteInfoResult.getType()))
                        messageFragment.deleteSuccess();
                    else if("1002".equals(deleteInfoResult.getType()))
                        messageGuideFragment.deleteSuccess();
                }
                break;
            case 2223:
                String deleteFailureDesc="获取数据失败";
                if(msg.obj!=null)
                    deleteFailureDesc=msg.obj.toString();
                // Delete failures go to messageFragment whichever tab is selected. The text is
                // obj's toString() when present, otherwise the default.
                messageFragment.loadingFailure(deleteFailureDesc);
                break;
            // Stay-time results carry a MessageInfo directly in obj, not wrapped in an InfoResult,
            // and only the guide fragment receives them.
            case 2224:
                if(msg.obj!=null){
                    MessageInfo messageInfo= (MessageInfo) msg.obj;
                    messageGuideFragment.showTime(messageInfo.getStay_time());
                }
                break;
            case 2225:
                String timeFailureDesc="获取数据失败";
                if(msg.obj!=null)
                    timeFailureDesc=msg.obj.toString();
                messageGuideFragment.loadingFailure(timeFailureDesc);
                break;
        }
    }

    public void setMessageNoReadCount(String type,int count){
        // Each header keeps its BadgeView in its view tag, so a badge is created once per header
        // and reused. type must be "1001" or "1002", since no other value assigns badgeView before
        // it is used below.
        BadgeView badgeView=null;

        if(type.equals("1001")){
            if(null != tv_message_view.getTag())
                badgeView= (BadgeView) tv_message_view.getTag();
            else {
                badgeView = new BadgeView(NewMessageActivity.this);
                badgeView.setTargetView(tv_message_view);
                badgeView.setBadgeGravity(Gravity.TOP|Gravity.RIGHT);
                tv_message_view.setTag(badgeView);
            }
        }else if(type.equals("1002")){
            if(null != tv_guid_view.getTag())
                badgeView= (BadgeView) tv_guid_view.getTag();
            else {
                badgeView = new BadgeView(NewMessageActivity.this);
                badgeView.setTargetView(tv_guid_view);
                badgeView.setBadgeGravity(Gravity.TOP|Gravity.RIGHT);
                tv_guid_view.setTag(badgeView);
            }

        }
        // Hiding first lets a count of zero or less clear an earlier badge. A count of 3 sets the
        // number and shows it again.
        badgeView.setVisibility(View.INVISIBLE);
        if(count>0){
            badgeView.setBadgeCount(count);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    // 初始化Logic实例
    @Override
    protected void initLogics() {
        // The activity's handler is passed to the new logic. readMessage and deleteMessage rely on
        // this instance.
        messageLogic = new MessageLogic();
        messageLogic.addHandler(getHandler());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Swipes and setCurrentItem calls both land here, so header styling and the data refresh
        // follow the pager however the page changed.
        mTabCurrentIndex = arg0;
        tabClick();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showMessageDialog(String data,String type) {
        // The dialog uses the bottom_dialog style and is shown before its title and web content
        // are filled in.
        final Dialog dialog = new Dialog(NewMessageActivity.this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);
        TextView tvClose = (TextView)dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView)dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView)dialog.findViewById(R.id.web_view);
        dialog.show();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The title follows the same type strings as the results: "1001" for messages, "1002" for
        // guides. Any other type leaves the layout's own title text.
        if(type.equals("1001"))
            tvVaccineName.setText("消息");
        else if(type.equals("1002"))
            tvVaccineName.setText("指引");
        // data is rendered as HTML with JavaScript enabled on this WebView.
        webView.loadData(data, "text/html; charset=UTF-8", null);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the first launch, index is not reset here, so a new intent without "index" makes
        // handJpushMessage re-apply the tab from an earlier intent.
        childcode=intent.getStringExtra("child_code");
        String index_str=intent.getStringExtra("index");
        if(!StringUtil.isNullOrEmpty(index_str))
            index = Integer.parseInt(index_str);

        handJpushMessage();
        messageFragment.childCode=childcode;
        // messageFragment only has its field updated, while the guide fragment is also notified
        // through its own onNewIntent.
        messageGuideFragment.onNewIntent(childcode);

    }

    @Override
    public void onBackPressed() {
        // When isAppAlive reports false, the splash activity is started before this one finishes,
        // so backing out opens it instead of only closing this screen.
        if (!AppDroid.getInstance().isAppAlive())
            startActivity(new Intent(this, SplashActivity.class));

        super.onBackPressed();
    }
}
