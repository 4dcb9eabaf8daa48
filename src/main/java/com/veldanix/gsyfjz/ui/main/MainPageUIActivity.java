/*
 * Runs the app's main three-tab screen: one container whose fragments are swapped by radio buttons
 * with slide animations that follow tab direction. The middle tab shows the point-detail fragment
 * when a user is logged in with a current child, and otherwise the plain point list. initLogics
 * gives each logic object this activity's handler, so their replies reach handleStateMessage,
 * which routes each message code to the fragment that owns the data. A bottom sheet opened and
 * closed by setFloatViewStatus offers two actions whose meaning comes from a tag. Location
 * callbacks, a GPS/Wi-Fi prompt and a press-back-twice exit are also handled here.
 */
package com.veldanix.gsyfjz.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.logic.location.LocationInfo;
import com.veldanix.gsyfjz.logic.location.LocationListener;
import com.veldanix.gsyfjz.logic.message.logic.MessageLogic;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.logic.message.model.VersionInfo;
import com.veldanix.gsyfjz.logic.share.ShareEntry;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.vaccine.logic.VaccineLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.CheckOrderInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.NewInoculationDetailFragment;
import com.veldanix.gsyfjz.ui.main.fragment.HomeFragment;
import com.veldanix.gsyfjz.ui.main.fragment.InoculationPointFragment;
import com.veldanix.gsyfjz.ui.main.fragment.PersionalCenterFragment;
import com.veldanix.gsyfjz.utils.FileUtils;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LocationListener so that registerLocation(this) in onStart delivers onLocation and
 * showLocation to this activity.
 */
public class MainPageUIActivity extends BasicActivity implements LocationListener{
    
	private final String TAG = "MainPageUIActivity";
	/**
	 * Request code for both settings screens opened by checkGpsState; onActivityResult retries
	 * location whenever it comes back, whatever the result code.
	 */
	private static final int INTENT_TO_SETTINGS = 0;
	
	/** 首页 */
	private RadioButton rbHome;
	/** 接种点 */
	private RadioButton rbInoculationPoint;
	/** 我的 */
	private RadioButton rbPersionalCenter;
	
	
	/**
	 * First-run guide overlay, shown by guideSet and hidden by any touch on it.
	 */
	private FrameLayout floatView;

	/**
	 * First action of the bottom sheet; setFloatViewStatus sets its label and tag, and onClick
	 * reads the tag to decide what a press does.
	 */
	private Button btnFirst;
	
	/**
	 * Second action of the bottom sheet, labelled and tagged together with btnFirst.
	 */
	private Button btnScend;
	
	/**
	 * Sheet container that slides in and out; it is hidden only when the slide-out animation ends.
	 */
	private RelativeLayout rlFolatBottomView;
	
	/**
	 * Dim backdrop behind the sheet; its visibility is the open/closed state that
	 * setFloatViewStatus, the backdrop touch listener and the back key all test.
	 */
	private View bgView;
	
	private Button btnCancel;
	/**
	 * The four fragments are created once with the activity and reused; showFragment shows one if
	 * it is already added and adds it otherwise.
	 */
	private HomeFragment mHomeFragment = new HomeFragment();
	private InoculationPointFragment mInoculationPointFragment = new InoculationPointFragment();
	private NewInoculationDetailFragment mDetailFragment = new NewInoculationDetailFragment();
	private PersionalCenterFragment mPersionalCenterFragment = new PersionalCenterFragment();
	
	private FragmentManager mFragmentManager;
	
	/** 当前显示的Fragment */
	private Fragment mCurrentFragment;
	
	/**
	 * Tab indexes are 0 home, 1 points (list or detail), 2 personal; comparing the current and
	 * clicked index picks the slide direction.
	 */
	private int mCurrentTabIndex=0; //当前tab index
	private int mCilickTabIndex=0;  //点击的Tab index 
	
	/**
	 * Each logic is registered with this activity's handler in initLogics, so replies to calls
	 * made through any of them arrive in handleStateMessage.
	 */
	public AppointMentLogic appointMentLogic;
	public VaccineLogic  vaccineLogic;
	public InoculationPointLogic inoculationPointLogic;
	public UserLogic userLogic;
	public MessageLogic messageLogic;
	public ChildrenLogic mChildrenLogic;
	public ShareEntry mShareEntry;
	
	/**
	 * Set by the first backdrop touch that starts closing the sheet and cleared in onAnimationEnd,
	 * so the down, move and up events of one gesture start only one close.
	 */
	private boolean isTouch=false;
	
	
	@Override
	protected void initLogics() {
	    // Every logic gets the same handler, which is the only route by which their results reach
	    // handleStateMessage.
	    mChildrenLogic = new ChildrenLogic();
	    mChildrenLogic.addHandler(getHandler());
	    
		messageLogic = new MessageLogic();
		messageLogic.addHandler(getHandler());
				
		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());
		
		vaccineLogic = new VaccineLogic();
		vaccineLogic.addHandler(getHandler());
		
		inoculationPointLogic = new InoculationPointLogic();
		inoculationPointLogic.addHandler(getHandler());
		
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());

		mShareEntry = new ShareEntry(this);
		mShareEntry.initShareSdk();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored on recreation: initFragment adds new ones, which would lie
		// over the restored ones.
		super.onCreate(null);
		setContentView(R.layout.activity_main_page_ui_layout);
		mFragmentManager = getSupportFragmentManager();
		// initViews must run first: initValues, registerListener and the touch listeners all use
		// the views it looks up.
		initViews();
		initValues();
		registerListener();
		initFragment();
	}

	private void initViews() {
		rbHome = (RadioButton)findViewById(R.id.rb_home);
		rbInoculationPoint = (RadioButton)findViewById(R.id.rb_point);
		rbPersionalCenter = (RadioButton)findViewById(R.id.rb_mine);
		rlFolatBottomView = (RelativeLayout)findViewById(R.id.rl_bottom_view);
		btnFirst = (Button)findViewById(R.id.btn_first_item);
		btnScend = (Button)findViewById(R.id.btn_scend_item);
		btnCancel = (Button)findViewById(R.id.main_choose_cancel);
		bgView = findViewById(R.id.bg_view);
		floatView =(FrameLayout) findViewById(R.id.fl_float_view);
	}
	
	/**
	 * Checks GPS, sets up the guide, then fetches the current child's vaccine message only when
	 * the activity was started with a CityInfo extra, a user is logged in and a current child
	 * exists.
	 */
	private void initValues() {
		checkGpsState();
		guideSet();
		
		Intent intent = getIntent();
		// cityInfo is used only as a presence check; its contents are not read.
		CityInfo cityInfo = (CityInfo) getIntent().getSerializableExtra("CityInfo");
		if (intent != null && cityInfo != null && AppDroid.getInstance().hasLogin()) {
			if (AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
				vaccineLogic.getChildVaccineMessage(AppDroid.getInstance()
						.getCurrentChildrenDBInfo().getChild_code(),"0");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**是否显示更新信息*/
		if(SharedPreferencesDBUtil.getInstance().isShowUpdateDesc()){
			messageLogic.getAppUpdateDesc();
		}
	}
	
	/**
	 * 首次进入时显示引导浮层，点击后隐藏
	 */
	private void guideSet() {
		// The flag is saved as soon as the overlay is shown, so it appears on one launch only even
		// if never touched; the tint changes to match the overlay.
		if(SharedPreferencesDBUtil.getInstance().isFirstShowFloatView()){
			floatView.setVisibility(View.VISIBLE);
			SharedPreferencesDBUtil.getInstance().saveFirstShowFloatView();
			setTintColor(this.getResources().getColor(R.color.translucence));
		}
		// Any touch hides the overlay and restores the blue tint; returning true consumes the
		// event so the views beneath do not react to it.
		floatView.setOnTouchListener(new View.OnTouchListener() {
	           
	            @Override
	            @SuppressLint("ClickableViewAccessibility")
	            public boolean onTouch(View v, MotionEvent event) {
	            	setTintColor(getResources().getColor(R.color.blue));
	            	floatView.setVisibility(View.GONE);
	                return true;
	            }
	        });
	}
	
	private void registerListener() {
		rbHome.setOnClickListener(this);
		rbInoculationPoint.setOnClickListener(this);
		rbPersionalCenter.setOnClickListener(this);
		btnFirst.setOnClickListener(this);
		btnScend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		bgView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
            	// Only a touch while the sheet is open and no close is under way starts a close;
            	// all touches are consumed either way.
            	if (!isTouch) {
            		if (bgView.getVisibility() == View.VISIBLE) {
            			isTouch = true;
            			setFloatViewStatus(null);
            		}
            	}
                return true;
            }
        });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// locationState is reset to -1 on every start, before this activity registers as the
		// location listener.
		AppDroid.getInstance().locationState = -1;
		registerLocation(this);
	}
	
	/**
	 * Toggles the sheet: if bgView is GONE it opens with bottom_in, otherwise it slides out with
	 * bottom_out. A "HomeFragment" tag gives register/bind labels, "PersionalCenterFragment" gives
	 * album/camera labels, and any other tag, such as null, keeps the old labels.
	 */
	public void setFloatViewStatus(String tag){
		if("HomeFragment".equals(tag)){
			btnFirst.setText(getResources().getString(R.string.register_child));
			btnScend.setText(getResources().getString(R.string.title_for_binding));
		}else if("PersionalCenterFragment".equals(tag)){
			btnFirst.setText("手机相册");
			btnScend.setText("拍照上传");
		}
		// The tag is stored even when null, so a button press during a close finds no matching tag
		// and only asks for another close.
		btnFirst.setTag(tag);
		btnScend.setTag(tag);
		if (bgView.getVisibility() == View.GONE) {
			rlFolatBottomView.setVisibility(View.VISIBLE);
			bgView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.bottom_in);
			rlFolatBottomView.startAnimation(animation);
			setTintColor(this.getResources().getColor(R.color.translucence));
		} else {
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.bottom_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				// Both views are hidden only here, after the slide-out, so the animation stays
				// visible; clearing isTouch re-arms the backdrop.
				@Override
				public void onAnimationEnd(Animation animation) {
					rlFolatBottomView.setVisibility(View.GONE);
					bgView.setVisibility(View.GONE);
					setTintColor(getResources().getColor(R.color.blue));
					isTouch = false;
				}//动画结束
			});
			rlFolatBottomView.startAnimation(animation);
		}
	}

	/**
	 * The detail fragment is added hidden and home is added visible in one transaction; the point
	 * and personal fragments are added lazily by showFragment. mCurrentFragment and both tab
	 * indexes start on home (0).
	 */
	protected void initFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.fg_root, mDetailFragment,"InoculationDetailFragment");
		transaction.hide(mDetailFragment);
		transaction.add(R.id.fg_root, mHomeFragment,"HomeFragment");
		transaction.commit();
		mCurrentFragment = mHomeFragment;
	}

	/**
	 * Maps the fragment to its tag and tab index, hides the visible fragment, then shows or adds
	 * the target. Example: from personal (2) to home (0), current > clicked, so the new page
	 * enters from the left; with equal indexes no custom animation is set.
	 */
	protected void showFragment(Fragment fragment) {
		String tag = null;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (fragment instanceof HomeFragment) {
			tag = "HomeFragment";
			mCilickTabIndex = 0;
			mCurrentFragment = mHomeFragment;
		} else if (fragment instanceof InoculationPointFragment) {
			tag = "InoculationPointFragment";
			mCilickTabIndex = 1;
			mCurrentFragment = mInoculationPointFragment;
		}else if(fragment instanceof NewInoculationDetailFragment){
			tag = "InoculationDetailFragment";
			// The detail fragment shares index 1 with the point list, so switching between those
			// two never animates.
			mCilickTabIndex = 1;
			mCurrentFragment = mDetailFragment;
		}else if (fragment instanceof PersionalCenterFragment) {
			tag = "PersionalCenterFragment";
			mCilickTabIndex = 2;
			mCurrentFragment = mPersionalCenterFragment;
		}
		//加上tab切换动画
		if(mCurrentTabIndex>mCilickTabIndex){
			transaction.setCustomAnimations(R.anim.anim_in_from_left, R.anim.anim_out_from_right,R.anim.anim_in_from_right,R.anim.anim_out_from_left);
		}else if(mCurrentTabIndex<mCilickTabIndex){
			transaction.setCustomAnimations(R.anim.anim_in_from_right, R.anim.anim_out_from_left,R.anim.anim_in_from_left,R.anim.anim_out_from_right);
		}
		// hideFragment hides only the first visible fragment it finds, so this relies on at most
		// one fragment being visible.
		hideFragment(transaction);
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fg_root, fragment, tag);
		}
		// The index is updated before commit; setPageStatus then re-syncs the radio buttons, which
		// matters when the switch comes from code such as onNewIntent rather than a tap.
		mCurrentTabIndex = mCilickTabIndex;
		transaction.commit();
		setPageStatus(mCilickTabIndex);
	}

	/**
	 * The else-if chain hides at most one fragment, checked in the order home, point list,
	 * personal, detail.
	 */
	protected void hideFragment(FragmentTransaction transaction) {
		if (mHomeFragment.isVisible()) {
			transaction.hide(mHomeFragment);
		} else if (mInoculationPointFragment.isVisible()) {
			transaction.hide(mInoculationPointFragment);
		}else if (mPersionalCenterFragment.isVisible()) {
			transaction.hide(mPersionalCenterFragment);
		}else if(mDetailFragment.isVisible()){
			transaction.hide(mDetailFragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_home:
			showFragment(mHomeFragment);
			break;
		case R.id.rb_point:
			// A logged-in user with a current child gets the detail fragment and the method
			// returns early; every other case falls through to the point list.
			if (AppDroid.getInstance().hasLogin()) {
				if (AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
					showFragment(mDetailFragment);
					if(mDetailFragment != null && mDetailFragment.infoFragment != null){
						if(SharedPreferencesDBUtil.getInstance() != null && !StringUtil.isNullOrEmpty("330105000000")){
							CityInfo cityInfo = CityDBHelper.getInstance().query("330105000000");
							if(cityInfo != null && !StringUtil.isNullOrEmpty(cityInfo.getCityName())){
								// The name is trimmed only if it is longer than two characters and
								// ends with "市". Example: a three-character name "AB市" becomes
								// "AB", and the clinic suffix is added; a two-character name keeps
								// its full text.
								if(cityInfo.getCityName().length() > 2 && cityInfo.getCityName().endsWith("市")){
									String name = cityInfo.getCityName().substring(0, cityInfo.getCityName().indexOf("市"));
									mDetailFragment.tv_middle_view.setText(name + "门诊");
								}else{
									mDetailFragment.tv_middle_view.setText(cityInfo.getCityName() + "门诊");
								}
							}
						}
						// requestData is called only while infoFragment reports isLoading.
						if(mDetailFragment.infoFragment.isLoading){
							mDetailFragment.infoFragment.requestData();
						}
					}
					return;
				}
			}
			showFragment(mInoculationPointFragment);
			break;
		case R.id.rb_mine:
			showFragment(mPersionalCenterFragment);
			// The version check is sent each time the personal tab is opened; its reply is handled
			// in handleStateMessage.
			messageLogic.checkAppVersion(AppDroid.getInstance().getVersionCode());
			break;
		case R.id.main_choose_cancel:
			setFloatViewStatus(null);
			break;
		case R.id.btn_first_item:
			// This relies on the tag set by setFloatViewStatus, which is null while the sheet
			// is closing. Starting from the fragment sends the picked image to the fragment's own
			// onActivityResult under PHOTO_REQUEST_GALLERY.
			if("PersionalCenterFragment".equals(v.getTag())){
        		Intent getAlbum = new Intent(Intent.ACTION_PICK);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mPersionalCenterFragment.startActivityForResult(getAlbum, PersionalCenterFragment.PHOTO_REQUEST_GALLERY);
        	}
			// The sheet closes whether or not the tag matched, so a home-tagged press only closes
			// it here.
			setFloatViewStatus(null);
			break;
		case R.id.btn_scend_item:
			if("PersionalCenterFragment".equals(v.getTag())){
				mPersionalCenterFragment.tempFile = FileUtils.getInstence().getFile();
		        // When no file can be made, the method returns before setFloatViewStatus, so the
		        // sheet stays open after the toast.
		        if(mPersionalCenterFragment.tempFile == null){
		        	showToast("设备相机或存储有问题，请检查");
		            return;
		        }
		        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
		        // The camera writes the full image into tempFile, which the fragment reads back
		        // under PHOTO_REQUEST_TAKEPHOTO.
		        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPersionalCenterFragment.tempFile));
		        mPersionalCenterFragment.startActivityForResult(cameraintent, PersionalCenterFragment.PHOTO_REQUEST_TAKEPHOTO);
        	}
			setFloatViewStatus(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps exactly one tab radio checked for indexes 0 to 2; any other index leaves them
	 * unchanged.
	 */
	public void setPageStatus(int index) {
		switch (index) {
		case 0:
			rbHome.setChecked(true);
			rbInoculationPoint.setChecked(false);
			rbPersionalCenter.setChecked(false);
			break;
		case 1:
			rbHome.setChecked(false);
			rbInoculationPoint.setChecked(true);
			rbPersionalCenter.setChecked(false);
			break;
		case 2:
			rbHome.setChecked(false);
			rbInoculationPoint.setChecked(false);
			rbPersionalCenter.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocation() {
		Logger.d(TAG, "onLocation() >>> 正在定位");
	}

	@Override
	public void showLocation() {
		Logger.d(TAG, "onLocation() >>> 定位结束");
		LocationInfo locationInfo = AppDroid.getInstance().locationInfo;
		if (locationInfo == null) {
			Logger.d(TAG, "showLocation() >>> 定位失败");
			if(mInoculationPointFragment.distanceFragment.isAdded()){
				mInoculationPointFragment.distanceFragment.locationFailure();
			}
		} else {
			Logger.d(TAG, "showLocation() >>> " + locationInfo.toString());
			if(mInoculationPointFragment.distanceFragment.isAdded()){
				mInoculationPointFragment.distanceFragment.locationSuccess();
			}
		}
	}
	
	/**
	 * Returns false when there is no LocationManager or provider list; otherwise true only if the
	 * GPS provider is among all providers, enabled or not.
	 */
	private boolean hasGPSDevice() {
        final LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
	
	/**
	 * The three checks cover the GPS/Wi-Fi combinations off/off, on/off and off/on, which exclude
	 * each other, so at most one dialog appears; none appears when both are on or when the
	 * isGPSOpend preference is false.
	 */
	private void checkGpsState(){
		if(!hasGPSDevice()){
			showToast("您的设备不支持GPS定位");
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// 判断gps与wifi是否已开启
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) 
			&& !wifiManager.isWifiEnabled() && SharedPreferencesDBUtil.getInstance().isGPSOpend()) {
			// Both off: the full dialog is shown and its settings button opens location settings.
			final Dialog dialog = new Dialog(MainPageUIActivity.this,R.style.bottom_dialog);
			dialog.setContentView(R.layout.layout_open_gps);
			
			CheckBox cb = (CheckBox)dialog.findViewById(R.id.gps_check);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// Ticking the box stores false, which makes isGPSOpend fail and suppresses the
					// prompt on later launches.
					SharedPreferencesDBUtil.getInstance().saveGPSOpend(!isChecked);
				}
			});

			dialog.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// INTENT_TO_SETTINGS makes the return trigger a location retry; the dialog
						// is dismissed only after the settings screen starts, and stays open when
						// ActivityNotFoundException is caught.
						startActivityForResult(intent, INTENT_TO_SETTINGS);
						dialog.dismiss();
					} catch (ActivityNotFoundException ex) {
						Logger.e(TAG, ex);
						showToast("抱歉, 您的手机不支持GPS！");
					}
				}
			});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// GPS on, Wi-Fi off: the GPS text is hidden and the settings button opens Wi-Fi settings
		// instead.
		if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) 
			&& !wifiManager.isWifiEnabled() && SharedPreferencesDBUtil.getInstance().isGPSOpend()){
			final Dialog dialog = new Dialog(MainPageUIActivity.this,R.style.bottom_dialog);
			dialog.setContentView(R.layout.layout_open_gps);
			
			CheckBox cb = (CheckBox)dialog.findViewById(R.id.gps_check);
			((LinearLayout)dialog.findViewById(R.id.GPS_text)).setVisibility(View.GONE);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					SharedPreferencesDBUtil.getInstance().saveGPSOpend(!isChecked);
				}
			});

			dialog.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivityForResult(intent, INTENT_TO_SETTINGS);
						dialog.dismiss();
					} catch (ActivityNotFoundException ex) {
						Logger.e(TAG, ex);
						showToast("抱歉, 您的手机不支持GPS！");
					}
				}
			});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// GPS off, Wi-Fi on: the Wi-Fi text is hidden and the button opens location settings.
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) 
			&& wifiManager.isWifiEnabled() && SharedPreferencesDBUtil.getInstance().isGPSOpend()) {
			final Dialog dialog = new Dialog(MainPageUIActivity.this,R.style.bottom_dialog);
			dialog.setContentView(R.layout.layout_open_gps);
			
			CheckBox cb = (CheckBox)dialog.findViewById(R.id.gps_check);
			((LinearLayout)dialog.findViewById(R.id.WIFI_text)).setVisibility(View.GONE);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					SharedPreferencesDBUtil.getInstance().saveGPSOpend(!isChecked);
				}
			});

			dialog.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, INTENT_TO_SETTINGS);
						dialog.dismiss();
					} catch (ActivityNotFoundException ex) {
						Logger.e(TAG, ex);
						showToast("抱歉, 您的手机不支持GPS！");
					}
				}
			});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, and any request code other than INTENT_TO_SETTINGS is left to it.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_TO_SETTINGS:
			// Location is requested again on every return from either settings screen, even if
			// nothing was changed.
			AppDroid.getInstance().requestLocation();// 重试
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void handleStateMessage(Message msg) {
		// Each case casts msg.obj to the type that code carries, so the sending logic and this
		// switch must agree on types; unknown codes fall to the empty default.
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2110:
			InfoResult versionInfoResult = (InfoResult)msg.obj;
			VersionInfo versionInfo = (VersionInfo)versionInfoResult.getExtraObj();
			if(versionInfo != null){
				// The update-notes flag is written as soon as a non-null VersionInfo arrives,
				// before the dialog is shown.
				SharedPreferencesDBUtil.getInstance().saveShowUpdateDesc();
				String desc = versionInfo.getVersionDesc();
				AlertDialog.Builder builder = new AlertDialog.Builder(this,3);
				builder.setTitle("更新说明");
				builder.setMessage(desc);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		case 2094:
			InfoResult mInfoResult = (InfoResult)msg.obj;
			if(mPersionalCenterFragment != null){
				mPersionalCenterFragment.checkVersionOnSuccess(mInfoResult);
			}
			break;
		case 2095:
			if(mPersionalCenterFragment != null){
				mPersionalCenterFragment.checkVersionOnFailure(msg);
			}
			break;
		case 2102:
			if(mPersionalCenterFragment != null){
				mPersionalCenterFragment.logoutSuccess();
			}
			break;
		case 2103:
			if(mHomeFragment != null){
				mPersionalCenterFragment.logoutFailure(msg);
			}
			break;
		case 2012:
			mHomeFragment.loadChild();
			break;
		case 2022:
			VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
			if (vaccineInfo != null) {
				mHomeFragment.setMessage(vaccineInfo);
			}
			break;
		case 2220:
			if(msg.obj != null){
				InfoResult messageCountInfoResult = (InfoResult)msg.obj;
				if(messageCountInfoResult != null){
					MessageInfo messageInfo = (MessageInfo)messageCountInfoResult.getExtraObj();
					mHomeFragment.getMessageAllCountSuccess(messageInfo);
				}
			}
			break;
		case 2057:
			mHomeFragment.OnFailure(msg);
			break;
		case 2058:
			InfoResult infoResult = (InfoResult)msg.obj;
			mHomeFragment.signOnSuccess(infoResult);
			break;
		case 2059:
			mHomeFragment.OnFailure(msg);
			break;
		case 2056:
			InfoResult reservationinfoResult = (InfoResult)msg.obj;
			mHomeFragment.reservationSignListOnSuccess(reservationinfoResult);
			break;
		case 2078:
			mHomeFragment.loadAdverts();
		break;
		case 2096:
			if(mHomeFragment != null){
				mHomeFragment.checkChildCanOrderSuccess();
			}
			break;
		case 2097:
			if(mHomeFragment != null){
				mHomeFragment.checkChildCanOrderFailure(msg);
			}
			break;
		case 2042:
			List<InoculationPointInfo> inoculationPointInfoList = (List<InoculationPointInfo>)msg.obj;
			// The logged-in-with-child test mirrors the rb_point branch, so results go to the
			// nested list inside the detail fragment or to the standalone list, whichever that tab
			// shows.
			if(AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
				if(mDetailFragment.mInoculationPointFragment.distanceFragment != null){
					mDetailFragment.mInoculationPointFragment.distanceFragment.loadingSucess(inoculationPointInfoList);
				}
			}else{
				if(mInoculationPointFragment.distanceFragment != null){
					mInoculationPointFragment.distanceFragment.loadingSucess(inoculationPointInfoList);
				}
			}
			
			break;
		case 2043:
			if(AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
				if(mDetailFragment.mInoculationPointFragment.distanceFragment != null && mDetailFragment.mInoculationPointFragment.distanceFragment.isAdded()){
					mDetailFragment.mInoculationPointFragment.distanceFragment.loadingFailure();
				}
			}else{
				if(mInoculationPointFragment.distanceFragment != null && mInoculationPointFragment.distanceFragment.isAdded()){
					mInoculationPointFragment.distanceFragment.loadingFailure();
				}
			}
			break;
		case 2038:
			List<InoculationPointAreaInfo> areaInfoList = (List<InoculationPointAreaInfo>)msg.obj;
			if(AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
				mDetailFragment.mInoculationPointFragment.areaFragment.loadingSucess(areaInfoList);
			}else{
				mInoculationPointFragment.areaFragment.loadingSucess(areaInfoList);
			}
			break;
		case 2039:
			if(AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
				mDetailFragment.mInoculationPointFragment.areaFragment.loadingFailure();
			}else{
				mInoculationPointFragment.areaFragment.loadingFailure();
			}
			break;
		case 2044:
			InoculationPointDetailInfo pointDetailInfo = (InoculationPointDetailInfo)msg.obj;
			
			// Detail results go to the page at the detail fragment's current tab: 0 to info, 2 to
			// program; any other tab index drops the result.
			if(mDetailFragment.mTabCurrentIndex == 0){
				if(mDetailFragment.infoFragment != null){
					mDetailFragment.infoFragment.loadingSucess(pointDetailInfo);
				}
				
			}else if(mDetailFragment.mTabCurrentIndex == 2){
				if(mDetailFragment.programFragment != null){
					mDetailFragment.programFragment.loadingSuccess(pointDetailInfo);
				}
			}
			break;
		case 2045:	
			if(mDetailFragment.mTabCurrentIndex == 0){
				if(mDetailFragment.infoFragment != null){
					mDetailFragment.infoFragment.loadingFailure();
				}
				
			}else if(mDetailFragment.mTabCurrentIndex == 2){
				if(mDetailFragment.programFragment != null){
					mDetailFragment.programFragment.loadingFailure();
				}
			}
			break;
		case 2108:
			if (msg.obj != null) {
				CheckOrderInfo checkOrderInfo= (CheckOrderInfo) msg.obj;
				mHomeFragment.checkOrderIsPast(checkOrderInfo);
			}
			break;
		case 2109:
			// Falls back to a fixed text when msg.obj is null; otherwise it shows the object's
			// toString.
			String checkFailureMessage = "检查失败";
			if (msg.obj != null) {
				checkFailureMessage = msg.obj.toString();
			}
			showToast(checkFailureMessage);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			boolean exit = intent.getBooleanExtra("force_exit", false);
			if (exit) {
				sendBroadcast(new Intent("com.veldanix.gsyfjz.force.Exit.ACTION"));
			} else {
				String from_where = intent.getStringExtra("from_where");
				if ("JPushMessageReceiver".equals(from_where)) {
					showFragment(mHomeFragment);
				}
				mHomeFragment.onNewIntent(intent);
			}
		}
	}
	
	/**
	 * Holds 0 or 1: the first back press sets it to 1 and a timer resets it to 0 after 3000 ms, so
	 * only a second press within that window exits.
	 */
	private int keyBackClickCount = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the sheet is open, back only closes it and does not count toward exit.
			if (bgView.getVisibility() == View.VISIBLE) {
				setFloatViewStatus(null);
			} else {
				switch (keyBackClickCount) {
				case 0:
					keyBackClickCount++;
					showToast(getResources().getString(R.string.press_again_exit));
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);// 3秒内连续点
					break;
				case 1:
					finish();
					AppDroid.getInstance().exist(this);//退出
					break;
				}
			}
			return true;
		} 
		// Only back is reported as handled; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
