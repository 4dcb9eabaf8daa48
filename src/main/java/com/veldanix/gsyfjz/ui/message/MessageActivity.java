package com.veldanix.gsyfjz.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.message.logic.MessageLogic;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.ui.message.fragment.MessageFragment;
import com.veldanix.gsyfjz.ui.message.fragment.MessageGuideFragment;
import com.veldanix.gsyfjz.ui.message.view.MessageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计：消息和消息指导Activity
 */
public class MessageActivity extends BasicActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	public String MESSAGE_TYPE = "1001";      //1001 消息列表 1002消息指导
	private final int TAB_INDEX_Message = 0;
	private final int TAB_INDEX_MessageGuide = 1;
	private int mTabCurrentIndex = 0;
	private String strCode ="";
	private int messagecount = 0;
	private int messageguidecount = 0;

	public TextView tv_left_view,tv_right_view;

	private TextView leftview;
	private TextView rightview;

	public BadgeView messageBadgeView;//消息标记
	public BadgeView guideBadgeView;//消息指导标记

	public MessageLogic messageLogic;

	private MessageFragmentAdapter fragmentAdapter;

	public List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
	public List<MessageInfo> guidemessageInfos = new ArrayList<MessageInfo>();
	public List<MessageInfo> selectlist = new ArrayList<MessageInfo>();
	public List<MessageInfo> guidiselectlist = new ArrayList<MessageInfo>();

	/**
	 * 是否管理列表
	 */
	public boolean isMuch = false;
	public boolean isClicked = false;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MessageFragment messageFragment = new MessageFragment();
	private MessageGuideFragment messageGuideFragment = new MessageGuideFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_tab);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		tv_left_view =  (TextView) findViewById(R.id.title_header_message);
		tv_right_view = (TextView) findViewById(R.id.title_header_guide);

		leftview = (TextView) findViewById(R.id.title_back_image);
		rightview = (TextView) findViewById(R.id.title_more_image);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	@SuppressLint("InlinedApi")
	private void initValues() {
		fragmentList.add(messageFragment);
		fragmentList.add(messageGuideFragment);

		fragmentAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentAdapter);

		viewPager.setOffscreenPageLimit(fragmentList.size());
		viewPager.setCurrentItem(mTabCurrentIndex, true);

		leftview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_back_bg));
		rightview.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_btn));

		//显示消息复选框
		messageFragment.showCheckBox(isMuch);

		//获取消息数量
		messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), messageFragment.MESSAGE_TYPE, "");
		messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), messageGuideFragment.MESSAGE_TYPE, AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	/**
	 * 注册按钮点击监听器
	 */
	private void registerListener() {
		leftview.setOnClickListener(this);
		rightview.setOnClickListener(this);
		tv_left_view.setOnClickListener(this);
		tv_right_view.setOnClickListener(this);
	}

	public void getMessageCount(String type){
		messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), type, AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	public void getStayTime(){
		messageLogic.getStayTime(AppDroid.getInstance().getUserInfo().getName(), AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	public void readMessage(String code){
		messageLogic.readMessage(AppDroid.getInstance().getUserInfo().getName(), code);
	}

	public void deleteMessage(String code){
		messageLogic.deleteMessage(AppDroid.getInstance().getUserInfo().getName(), code);
	}

	public void getMessageList(String type){
		messageLogic.getMessageList(AppDroid.getInstance().getUserInfo().getName(), type, AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	public void countList(List<MessageInfo> messageInfos){
		if (messageInfos != null && messageInfos.size() > 0){
			this.selectlist = messageInfos;
		}
	}

	public void countGuideList(List<MessageInfo> messageInfos){
		if (messageInfos != null && messageInfos.size() > 0){
			this.guidiselectlist = messageInfos;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_back_image:
				finish();
				break;
			case R.id.title_more_image:
				if (MESSAGE_TYPE.equals("1001")){
					if(!isClicked){
						isMuch = true;
						isClicked = true;
						messageFragment.showCheckList(isMuch ,messageInfos);
					}else{
						isMuch = false;
						isClicked = false;
						if (selectlist != null && selectlist.size() > 0){
							for (int i = 0; i < selectlist.size(); i++){
								for (int j = 0; j < messageInfos.size(); j++){
									if (selectlist.get(i).equals(messageInfos.get(j))){
										strCode = selectlist.get(i).getMessage_code() + "," + strCode;
									}
								}
							}
							deleteMessage(strCode);
						}else{
							messageFragment.dismissCheckList(isMuch, messageInfos);
						}
					}
				}else if (MESSAGE_TYPE.equals("1002")){
					if(!isClicked){
						isMuch = true;
						isClicked = true;
						messageGuideFragment.showCheckList(isMuch ,guidemessageInfos);
					}else{
						isMuch = false;
						isClicked = false;
						if (guidiselectlist != null && guidiselectlist.size() > 0){
							for (int i = 0; i < guidiselectlist.size(); i++){
								for (int j = 0; j < guidemessageInfos.size(); j++){
									if (guidiselectlist.get(i).equals(guidemessageInfos.get(j))){
										strCode = guidiselectlist.get(i).getMessage_code() + "," + strCode;
									}
								}
							}
							deleteMessage(strCode);
						}else{
							messageGuideFragment.dismissCheckList(isMuch, guidemessageInfos);
						}

					}
				}
				messageFragment.showCheckBox(isMuch);
				break;
			case R.id.title_header_message:
				MESSAGE_TYPE = "1001";
				mTabCurrentIndex = TAB_INDEX_Message;
				tabClick();
				break;
			case R.id.title_header_guide:
				MESSAGE_TYPE = "1002";
				mTabCurrentIndex = TAB_INDEX_MessageGuide;
				tabClick();
				break;
		}
		viewPager.setCurrentItem(mTabCurrentIndex, true);
	}

	@SuppressLint("NewApi") private void tabClick() {
		if (mTabCurrentIndex == TAB_INDEX_Message) {
			tv_left_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_enable));
			tv_left_view.setTextColor(getResources().getColor(R.color.blue));

			tv_right_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
			tv_right_view.setTextColor(getResources().getColor(R.color.white));

			messageFragment.requestNetWorkData();
		} else if (mTabCurrentIndex == TAB_INDEX_MessageGuide) {
			tv_left_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
			tv_left_view.setTextColor(getResources().getColor(R.color.white));

			tv_right_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_enable));
			tv_right_view.setTextColor(getResources().getColor(R.color.blue));

			messageGuideFragment.requestNetWorkData();
			messageGuideFragment.requestNetWorkTimeData();
		}
	}


	/**
	 * Handler处理消息
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2074: // 消息列表获取成功
			InfoResult infoResult = (InfoResult) msg.obj;
			if (infoResult != null){
				if (infoResult.getType().equals("1001")){
					messageInfos = (List<MessageInfo>) infoResult.getExtraObj();
					messageFragment.loadingSucess(messageInfos);
				}else if(infoResult.getType().equals("1002")){
					guidemessageInfos = (List<MessageInfo>) infoResult.getExtraObj();
					messageGuideFragment.loadingSucess(guidemessageInfos);
				}
			}else{
				showToast("获取疫苗信息失败，请重试！");
			}
			break;
		case 2075:
			String err = "获取数据失败";
			if (msg.obj != null) {
				err = msg.obj.toString();
			}
			messageFragment.loadingFailure(err);
			break;
		case 2076: // 未读数减一并刷新列表
			if (MESSAGE_TYPE.equals("1001")){
				messagecount--;
				if (messagecount > 0){
					messageBadgeView.setBadgeCount(messagecount);
				}else {
					messageBadgeView.setVisibility(View.INVISIBLE);
				}
			}else if(MESSAGE_TYPE.equals("1002")){
				messageguidecount--;
				if (messageguidecount > 0){
					guideBadgeView.setBadgeCount(messageguidecount);
				}else {
					guideBadgeView.setVisibility(View.INVISIBLE);
				}
			}
			getMessageList(MESSAGE_TYPE);
			break;
		case 2077:
			String err1 = "获取数据失败";
			if (msg.obj != null) {
				err1 = msg.obj.toString();
			}
			messageFragment.loadingFailure(err1);
			break;
		case 2220: // 未读消息数量获取成功
			InfoResult infoResult1 = (InfoResult) msg.obj;
			if (infoResult1 != null){
				MessageInfo info = (MessageInfo) infoResult1.getExtraObj();
				if (infoResult1.getType().equals("1001")){
					if (messageBadgeView == null){
						messageBadgeView = new BadgeView(this);
						messageBadgeView.setTargetView(tv_left_view);
						messageBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
					}
					messageBadgeView.setVisibility(View.INVISIBLE);
					if (Integer.parseInt(info.getNo_read_count()) > 0){
						messagecount = Integer.parseInt(info.getNo_read_count());
						messageBadgeView.setBadgeCount(messagecount);
						messageBadgeView.setVisibility(View.VISIBLE);
					}
				}else if(infoResult1.getType().equals("1002")){
					if (guideBadgeView == null){
						guideBadgeView = new BadgeView(this);
						guideBadgeView.setTargetView(tv_right_view);
						guideBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
					}
					guideBadgeView.setVisibility(View.INVISIBLE);
					if (Integer.parseInt(info.getNo_read_count()) > 0){
						messageguidecount = Integer.parseInt(info.getNo_read_count());
						guideBadgeView.setBadgeCount(messageguidecount);
						guideBadgeView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				showToast("获取未读消息数量失败，请重试！");
			}
			break;
		case 2224: // 停留时间获取成功
			if (msg.obj != null) {
				MessageInfo info = (MessageInfo)msg.obj;
				messageGuideFragment.showTime(info.getStay_time());
			}
			break;
		case 2225:
			String err3 = "获取数据失败";
			if (msg.obj != null) {
				err3 = msg.obj.toString();
			}
			messageGuideFragment.loadingFailure(err3);
			break;
		case 2222: // 删除消息成功
			isMuch = false;
			if (MESSAGE_TYPE.equals("1001")){
				for (int i = 0; i < selectlist.size(); i++){
					for (int j = 0; j < messageInfos.size(); j++){
						if (selectlist.get(i).equals(messageInfos.get(j))){
							messageInfos.remove(j);
						}
					}
				}
				selectlist.clear();
				strCode ="";
				messageFragment.dismissCheckList(isMuch, messageInfos);
			}else if (MESSAGE_TYPE.equals("1002")){
				for (int i = 0; i < guidiselectlist.size(); i++){
					for (int j = 0; j < guidemessageInfos.size(); j++){
						if (guidiselectlist.get(i).equals(guidemessageInfos.get(j))){
							guidemessageInfos.remove(j);
						}
					}
				}
				guidiselectlist.clear();
				strCode ="";
				messageGuideFragment.dismissCheckList(isMuch, guidemessageInfos);
			}

			Toast.makeText(this, "删除消息成功", Toast.LENGTH_LONG).show();
			break;
		case 2223:
			String err4 = "获取数据失败";
			if (msg.obj != null) {
				err4 = msg.obj.toString();
			}
			messageFragment.loadingFailure(err4);
			break;
		}
	}

	@Override
	protected void initLogics() {
		messageLogic = new MessageLogic();
		messageLogic.addHandler(getHandler());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTabCurrentIndex = position;
		tabClick();
	}

}
