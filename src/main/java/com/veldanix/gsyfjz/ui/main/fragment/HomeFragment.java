/*
 * Runs the home screen inside MainPageUIActivity. It shows a looping advert gallery with indicator
 * dots that advances every five seconds, a gallery of the user's children whose selection becomes
 * the app-wide current child, a reminder bar for that child, and shortcut icons that open other
 * screens. Children and adverts are read from local database helpers, and network requests go
 * through logic objects held by the activity. Public methods such as setMessage,
 * getMessageAllCountSuccess and signOnSuccess update the view from results passed in. The AppDroid
 * singleton holds the state shared with other screens: the current child and the reservation code
 * used for sign-in.
 */
package com.veldanix.gsyfjz.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.logic.message.model.AdInfo;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.CheckOrderInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.main.AdvertActivity;
import com.veldanix.gsyfjz.ui.main.BindChildrenActivity;
import com.veldanix.gsyfjz.ui.main.FeedBackActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.knowledge.KnowledgeActivity;
import com.veldanix.gsyfjz.ui.main.view.AdGalleryAdapter;
import com.veldanix.gsyfjz.ui.main.view.ChildGalleryAdapter;
import com.veldanix.gsyfjz.ui.main.view.ChildrenGallery;
import com.veldanix.gsyfjz.ui.main.view.ImageGallery;
import com.veldanix.gsyfjz.ui.message.NewMessageActivity;
import com.veldanix.gsyfjz.ui.splash.SelectCityActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the title, the arrows, the reminder and the shortcut icons all reach onClick, because
 * registerListener passes this fragment as their listener. Clicks on adverts reach onItemClick.
 */
public class HomeFragment extends BasicFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "HomeFragment";
    /**
     * Checked in onActivityResult. A RESULT_OK with data sends the scanned value, together with
     * the stored reservation code, to signReservation.
     */
    private static final int REQUEST_QR_CODE = 1000; // 扫码
    /**
     * Checked in onActivityResult. A RESULT_OK with data reruns initValues, which reloads
     * children, adverts and the title.
     */
    private static final int REQUEST_SELECT_CITY_CODE = 1001; // 选择城市
    /**
     * 轮播广告adapter
     */
    private AdGalleryAdapter mAdapter;
    /**
     * 用来存储轮播的广告
     */
    private List<AdInfo> adInfos;

    /**
     * Holds the advert index already reduced by advCount. The selection listener keeps it current,
     * and initViewPager restores the gallery to it.
     */
    private int mCurrentPisition = 0;
    /**
     * 轮播圆点
     */
    private ImageView[] dots;
    /**
     * 当前选中的圆点下标
     */
    private int currentIndex;
    /**
     * 轮播广告的数量
     */
    private int advCount;


    private TextView tvTitleLeft, tvTitleRight;

    private LinearLayout ll_kindly_reminder;

    /**
     * 温馨提示内容
     */
    private TextView tv_notification;

    private ImageGallery adPager;
    private ChildrenGallery childPager;
    /**
     * 孩子轮播adapter
     */
    private ChildGalleryAdapter childAdapter;
    /**
     * 广告轮播的点点
     */
    private LinearLayout dotLay;
    /**
     * 孩子轮播左按钮
     */
    private ImageButton imgBtnLeft;
    /**
     * 孩子轮播右按钮
     */
    private ImageButton imgBtnRight;
    /**
     * 预约
     */
    private ImageView imgPont;
    /**
     * 接种资料
     */
    private ImageView imgInfo;
    /**
     * 疫苗知识
     */
    private ImageView imgKonwledge;
    /**
     * 消息
     */
    private ImageView imgMessage;
    /**
     * 意见反馈
     */
    private ImageView imgFeedBack;
    /**
     * 更多服务
     */
    private ImageView imgMoreService;
    /**
     * 显示有多少个children
     */
    private List<ChildrenDBInfo> childrenDBInfoList;
    /**
     * child count
     */
    private int childCount;
    /**
     * 当前所选Item的位置
     */
    private int currentChildItemPosition = 0;

    /**
     * Created lazily in getMessageAllCountSuccess, so it is null until the first unread count
     * arrives. This is why onResume and onHiddenChanged check for null before hiding it.
     */
    @SuppressLint("RtlHardcoded")
    private BadgeView messageBadgeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.new_fragment_home_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initViews must find the widgets before initValues fills the galleries
        // and dots, and before registerListener attaches listeners to them.
        initViews();
        initValues();
        registerListener();
    }

    /**
     * 根据id初始化控件
     */
    private void initViews() {
        tvTitleLeft = (TextView) mView.findViewById(R.id.title_left_tv);
        tvTitleRight = (TextView) mView.findViewById(R.id.title_right_btn);

        ll_kindly_reminder = (LinearLayout) mView.findViewById(R.id.ll_kindly_reminder);
        tv_notification = (TextView) mView.findViewById(R.id.tv_notification);
        adPager = (ImageGallery) mView.findViewById(R.id.ad_pager_view);
        childPager = (ChildrenGallery) mView.findViewById(R.id.child_pager_view);
        dotLay = (LinearLayout) mView.findViewById(R.id.dot_lay);
        imgBtnLeft = (ImageButton) mView.findViewById(R.id.btn_left);
        imgBtnRight = (ImageButton) mView.findViewById(R.id.btn_right);
        imgPont = (ImageView) mView.findViewById(R.id.img_appointment);
        imgInfo = (ImageView) mView.findViewById(R.id.img_vaccination_information);
        imgKonwledge = (ImageView) mView.findViewById(R.id.img_vaccine_knowledge);
        imgMessage = (ImageView) mView.findViewById(R.id.img_message);
        imgFeedBack = (ImageView) mView.findViewById(R.id.img_feed_back);
        imgMoreService = (ImageView) mView.findViewById(R.id.img_more_service);
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        // The handler must exist before loadAdverts runs, because loadAdverts calls startTimerTask
        // when there is more than one advert, and that call posts on this handler.
        advertisementHandler = new Handler();

        // loadChild sets AppDroid's current child, and the vaccine request below reads that
        // child's code.
        loadChild();
        loadAdverts();

        // The reminder request needs both a login and a selected child, because it sends that
        // child's code.
        if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
            ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");
        }



        // Title text comes from the city table. The text stays unchanged when the lookup finds
        // nothing.
        setTitleLeftStatus();
    }

    /**
     * 注册
     */
    private void registerListener() {
        adPager.setOnItemClickListener(this);
        adPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The gallery's positions can run past the real advert count, so they are reduced
                // to a dot index. For example, with 3 adverts, position 7 gives 7 % 3 = 1.
                // loadAdverts adds a placeholder when the table is empty, so advCount is at least
                // 1 here.
                mCurrentPisition = (arg2 % advCount);
                setCurDot(arg2 % advCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        childPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Skips the modulo when there are no children, which would otherwise divide by
                // zero. The position then stays as it was.
                if (childCount > 0) {
                    currentChildItemPosition = arg2 % (childCount);
                }
                setBtnStatus();
                // When the selected child differs from the current one, updata is passed the new
                // child first and the old one second. The selection is then made current, so the
                // choice persists in the database and in AppDroid.
                if (childrenDBInfoList.size() > 0) {
                    //只有当当前孩子与上次选中或默认选中的孩子不同时
                    if (!childrenDBInfoList.get(currentChildItemPosition).getChild_code().equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code())) {
                        //修改孩子信息  改为当前选中的孩子
                        ChildrenDBHelper.getInstance().updata(childrenDBInfoList.get(currentChildItemPosition), AppDroid.getInstance().getCurrentChildrenDBInfo());
                        AppDroid.getInstance().setCurrentChildrenDBInfo(childrenDBInfoList.get(currentChildItemPosition));
                    }
                    //获取当前孩子接种信息
                    if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                        // Hides the old child's reminder until setMessage receives the new child's
                        // message.
                        ll_kindly_reminder.setVisibility(View.GONE);
                        ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");

                    }

                    // Unread count is requested with the user's name and the current child's code,
                    // or null when no child is selected.
                    if (AppDroid.getInstance().hasLogin()) {
                        if(AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
                            ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                        }else{
                            ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", null);
                        }


                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each of these views is handled in onClick by its view id.
        tvTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        imgBtnLeft.setOnClickListener(this);
        imgBtnRight.setOnClickListener(this);
        imgPont.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        imgKonwledge.setOnClickListener(this);
        imgMessage.setOnClickListener(this);
        imgFeedBack.setOnClickListener(this);
        imgMoreService.setOnClickListener(this);
        tv_notification.setOnClickListener(this);
        ll_kindly_reminder.setOnClickListener(this);
    }

    public void loadChild() {
        // Reset to 0 so the first child is selected when no child carries the last-selected flag
        // checked below.
        currentChildItemPosition = 0;
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        // When no user is logged in, the list is empty, and this clears the current child further
        // down.
        if (userInfo == null) {
            childrenDBInfoList = new ArrayList<>();
        } else {
            childrenDBInfoList = ChildrenDBHelper.getInstance().query(userInfo, "1001");
        }

        // Cached for setBtnStatus and for the modulo in the child selection listener. It must be
        // refreshed whenever the list is replaced.
        childCount = childrenDBInfoList.size();
        // The adapter is created once. Later reloads hand it the new list and notify it, so the
        // gallery keeps the same adapter.
        if (childAdapter == null) {
            childAdapter = new ChildGalleryAdapter((MainPageUIActivity) mActivity, childrenDBInfoList);
            childPager.setAdapter(childAdapter);
        } else {
            childAdapter.setDataSource(childrenDBInfoList);
            childAdapter.notifyDataSetChanged();
        }
        // Picks the first child whose flag equals "0". For example, flags "1", "0", "0" select
        // position 1.
        for (int i = 0; i < childrenDBInfoList.size(); i++) {
            if ("0".equals(childrenDBInfoList.get(i).getIs_last_selected())) {
                currentChildItemPosition = i;
                break;
            }
        }
        childPager.setSelection(currentChildItemPosition, true);

        // The current child follows the gallery selection. It is set to null when the list is
        // empty, so other checks in this class see that no child exists.
        if (childrenDBInfoList.size() > 0) {
            AppDroid.getInstance().setCurrentChildrenDBInfo(childrenDBInfoList.get(currentChildItemPosition));
        } else {
            AppDroid.getInstance().setCurrentChildrenDBInfo(null);

        }
        setBtnStatus();
    }

    /**
     * Hides an arrow at either end of the list, since the list does not wrap. For example, with 3
     * children at position 2, left is visible and right is hidden. With 0 or 1 child, both are
     * hidden.
     */
    private void setBtnStatus() {
        if (childCount == 0 || childCount == 1) {
            imgBtnLeft.setVisibility(View.INVISIBLE);
            imgBtnRight.setVisibility(View.INVISIBLE);
        } else if (currentChildItemPosition == 0) {
            imgBtnLeft.setVisibility(View.INVISIBLE);
            imgBtnRight.setVisibility(View.VISIBLE);
        } else if (currentChildItemPosition == (childCount - 1)) {
            imgBtnLeft.setVisibility(View.VISIBLE);
            imgBtnRight.setVisibility(View.INVISIBLE);
        } else {
            imgBtnLeft.setVisibility(View.VISIBLE);
            imgBtnRight.setVisibility(View.VISIBLE);
        }
    }

    public void loadAdverts() {
        // When the table is empty, a single placeholder from assets is added. This keeps the
        // gallery from being empty and keeps advCount at least 1 for the modulo steps.
        adInfos = AdDBhelper.getInstance().query();
        if (adInfos.size() == 0) {
            AdInfo adInfo = new AdInfo();
            adInfo.setLocalPath("assets://ad_default.jpg");
            adInfos.add(adInfo);
        }

        advCount = adInfos.size();
        // Each dot gets a 10 pixel left margin, which spaces the dots apart in dotLay.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(10, 0, 0, 0);
        // Old dots are removed first, so reloading adverts does not leave extra dots behind.
        dotLay.removeAllViews();
        dots = new ImageView[advCount];
        for (int i = 0; i < advCount; i++) {
            final ImageView iv = new ImageView(mActivity);
            // The dot's tag holds its own index, set below, and tapping the dot passes that index
            // to setCurDot.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    int position = (Integer) paramView.getTag();
                    setCurDot(position);
                }
            });
            iv.setTag(i);
            iv.setLayoutParams(mParams);
            // setCurDot marks the current dot by disabling it, so every dot starts enabled and the
            // dot_bg drawable draws the two states.
            iv.setEnabled(true);
            iv.setBackgroundResource(R.drawable.dot_bg);
            dotLay.addView(iv, i);
            dots[i] = iv;
        }
        // After a reload, the first dot is marked current.
        currentIndex = 0;
        if (dots.length > 0) {
            dots[currentIndex].setEnabled(false);
        }
        if (mAdapter == null) {
            mAdapter = new AdGalleryAdapter(mActivity, adInfos);
            adPager.setAdapter(mAdapter);
        } else {
            mAdapter.setDataSource(adInfos);
            mAdapter.notifyDataSetChanged();
        }
        // Gives the gallery the real number of adverts, separate from the adapter.
        adPager.setGalleryCount(adInfos.size());

        // A single advert, including the placeholder, gets no touch handling and no automatic
        // advance.
        if (adInfos.size() > 1) {
            initViewPager();
            startTimerTask();
        }
    }

    /**
     * Disables only the dot at positon and enables all the others. An index outside 0..advCount-1
     * leaves every dot enabled.
     */
    private void setCurDot(int positon) {
        for (int i = 0; i < advCount; i++) {
            if (i == positon) {
                dots[i].setEnabled(false);
            } else {
                dots[i].setEnabled(true);
            }

        }
    }


    public void initViewPager() {
        // Returns the gallery to the last selected advert index, which the selection listener
        // keeps.
        adPager.setSelection(mCurrentPisition);
        adPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing stops the automatic advance, and lifting, moving outside or cancelling
                // restarts it. Returning false lets the gallery still handle the touch for flings
                // and item clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopTimerTask();
                        break;

                    case MotionEvent.ACTION_UP:
                        startTimerTask();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        startTimerTask();
                        break;
                    case android.view.MotionEvent.ACTION_CANCEL:
                        startTimerTask();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * True while a run is posted. startTimerTask checks it so repeated calls queue only one
     * runnable; two queued runnables would advance the gallery twice per period.
     */
    private boolean isStart;
    /**
     * Delay in milliseconds between automatic advances.
     */
    private final int changeAdverTisementTime = 5000;
    private Handler advertisementHandler;
    private Runnable advertismentRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the gallery by one item through its scroll and key handlers. The runnable
            // then posts itself again, so it repeats until stopTimerTask removes it.
            adPager.onScroll(null, null, 1, 0);
            adPager.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            // 每5秒轮播一次图片
            advertisementHandler.postDelayed(advertismentRunnable, changeAdverTisementTime);
        }
    };

    /**
     * Posts the first run only when none is pending, then marks the timer as running.
     */
    public void startTimerTask() {
        if (!isStart) {
            advertisementHandler.postDelayed(advertismentRunnable, changeAdverTisementTime);
        }
        isStart = true;

    }

    /**
     * Removes any pending run and clears the flag, so the next startTimerTask posts again. It is
     * called from onPause and when a touch on the gallery begins.
     */
    public void stopTimerTask() {
        advertisementHandler.removeCallbacks(advertismentRunnable);
        isStart = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断当前的孩子是否还存在
        List<ChildrenDBInfo> childrenDBInfoList = ChildrenDBHelper.getInstance().query(AppDroid.getInstance().getUserInfo(), "1001");
        // When the account has no children, the current child is cleared here and a visible
        // reminder bar is hidden.
        if (childrenDBInfoList == null ||
                childrenDBInfoList.size() == 0) {
            AppDroid.getInstance().setCurrentChildrenDBInfo(null);
            if (ll_kindly_reminder.getVisibility() == View.VISIBLE) {
                ll_kindly_reminder.setVisibility(View.GONE);
            }
        } else {
            // Clears the current child if it is no longer stored for this user, for example after
            // it was unbound on another screen.
            if (AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                ChildrenDBInfo childrenDBInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                if (childrenDBInfo == null) {
                    AppDroid.getInstance().setCurrentChildrenDBInfo(null);
                }
            }
        }
        //请求广告数据
        ((MainPageUIActivity) mActivity).messageLogic.queryAdverts();
        //获取账户下的孩子数据
        queryChildrenInfo();

        // Same unread-count request as in the child selection listener, made again each time the
        // fragment resumes.
        if (AppDroid.getInstance().hasLogin()) {
            if(AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
                ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
            }else{
                ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", null);
            }


        }

        // The reminder bar is hidden before a new message is requested. Without a login or a
        // child, the badge is hidden instead, so no stale count stays on screen.
        if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
            ll_kindly_reminder.setVisibility(View.GONE);
            //获取当前孩子接种信息
            ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");
        }else{
            if(messageBadgeView != null){
                messageBadgeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the automatic advance while the fragment is paused. It restarts only through
        // startTimerTask, which loadAdverts and the touch listener call.
        stopTimerTask();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_tv:
                //转到选择城市页面
                intent = new Intent(mActivity, SelectCityActivity.class);
                // The chosen city is handled in onActivityResult under REQUEST_SELECT_CITY_CODE.
                startActivityForResult(intent, REQUEST_SELECT_CITY_CODE);
                break;
            case R.id.title_right_btn:
                // Users who are not logged in go to the login screen and stay on the same path the
                // other shortcuts use.
                if (!AppDroid.getInstance().hasLogin()) {
                    intent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(mActivity, BindChildrenActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_left:
                // The arrows step the child gallery by one item, the same way the advert timer
                // does. The child selection listener then updates the current child.
                childPager.onScroll(null,null,-1,0);
                childPager.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
                break;
            case R.id.btn_right:
                childPager.onScroll(null,null,1,0);
                childPager.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
                break;
            case R.id.ll_kindly_reminder:
            case R.id.tv_notification:
                // The tag is set by setMessage and stays null until a reminder has been shown.
                // Type "1002" stores the reservation code and opens the scanner. Types "1003" and
                // "1004" open the appointment screen when the child's flag allows it.
                if (tv_notification.getTag() != null) {
                    VaccineInfo vaccineInfo = (VaccineInfo) tv_notification.getTag();
                    if ("1002".equals(vaccineInfo.getVaccine_message_type())) {
                        //显示预约签到
                        AppDroid.getInstance().currentChildReservationCode = vaccineInfo.getReservation_code();
                        intent = new Intent(mActivity, CaptureActivity.class);
                        intent.putExtra("sweep_type", "1002");
                        startActivityForResult(intent, REQUEST_QR_CODE);
                    } else if ("1003".equals(vaccineInfo.getVaccine_message_type()) || "1004".equals(vaccineInfo.getVaccine_message_type())) {
                        // Any flag value other than "1" or "0" does nothing.
                        if ("1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {

                            //转到预约接种页面
                            intent = new Intent(mActivity, AppointMentActivity.class);
                            startActivity(intent);
                        } else if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
                            showToast("所属接种点未开通服务");
                        }
                    } else if ("1001".equals(vaccineInfo.getVaccine_message_type())) {
                    }

                }
                break;
            case R.id.img_appointment:
                if (!AppDroid.getInstance().hasLogin()) {
                    //转到登陆页面
                    intent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Appointment needs three checks in turn: a login, a bound child, and a flag of
                // "1". A flag of "0" shows a toast.
                if(AppDroid.getInstance().getCurrentChildrenDBInfo() == null){
                    showToast("还未绑定儿童！");
                    return;
                }
                if ("1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {

                    //转到预约接种页面
                    intent = new Intent(mActivity, AppointMentActivity.class);
                    startActivity(intent);
                } else if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
                    showToast("所属接种点未开通服务");
                }
                break;
            case R.id.img_vaccination_information:
                if (!AppDroid.getInstance().hasLogin()) {
                    //转到登陆页面
                    intent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if(AppDroid.getInstance().getCurrentChildrenDBInfo() == null){
                    showToast("还未绑定儿童！");
                    return;
                }
                // Only "0" blocks this path. Any other flag value opens the records screen with
                // the child's code.
                if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
                    showToast("所属接种点未开通服务");
                    return;
                }
                //转到接种资料页面
                intent = new Intent(mActivity, NewInoculationInfoActivity.class);
                intent.putExtra("child_code", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                startActivity(intent);


                break;
            case R.id.img_vaccine_knowledge:
                intent = new Intent(mActivity, KnowledgeActivity.class);
                // The knowledge screen is opened with a fixed URL from Constants and needs no
                // login.
                intent.putExtra("intent_url", Constants.KNOWLEDGE_URL);
                startActivity(intent);
                break;
            case R.id.img_message:
                if (!AppDroid.getInstance().hasLogin()) {
                    //转到登陆页面
                    intent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                //转到消息页面
                intent = new Intent(mActivity, NewMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.img_feed_back:
                if (!AppDroid.getInstance().hasLogin()) {
                    //转到登陆页面
                    intent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if(AppDroid.getInstance().getCurrentChildrenDBInfo() == null){
                    showToast("还未绑定儿童！");
                    return;
                }
                //转到意见反馈页面
                intent = new Intent(mActivity, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.img_more_service:
                // No screen is opened yet; only a toast is shown.
                showToast("正在建设中");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the fragment reloads the child list from the database with
        // loadChild. onResume does not do this; it only checks that the current child still
        // exists.
        if (!hidden) {
            ((MainPageUIActivity) mActivity).messageLogic.queryAdverts();
            loadChild();
            queryChildrenInfo();
            if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                ll_kindly_reminder.setVisibility(View.GONE);
                //获取当前孩子接种信息
                ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");
            }else{
                if(messageBadgeView != null){
                    messageBadgeView.setVisibility(View.GONE);
                }
            }

            if (AppDroid.getInstance().hasLogin()) {
                if(AppDroid.getInstance().getCurrentChildrenDBInfo() != null){
                    ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                }else{
                    ((MainPageUIActivity) mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), "1003", null);
                }
            }


        }
    }

    /**
     * 查询儿童列表
     */
    private void queryChildrenInfo() {
        // No request is made when no user is logged in.
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        if (userInfo != null) {
            ((MainPageUIActivity) mActivity).mChildrenLogic.getUserChildList(userInfo.getName());
        }
    }

    /**
     * 设置左边标题
     */
    private void setTitleLeftStatus() {
        //查询城市
        CityInfo cityInfo = CityDBHelper.getInstance().query("330105000000");
        if (cityInfo != null)
            tvTitleLeft.setText(cityInfo.getCityName());
    }

    /**
     * 预约签到 成功
     *
     * @param infoResult
     */
    public void reservationSignListOnSuccess(InfoResult infoResult) {
        // The result's extra object is cast to a list of appointments. The first appointment's
        // reservation code is stored, and the scanner opens the same way as from the reminder bar.
        List<AppointMentInfo> appointMentInfoList = (List<AppointMentInfo>) infoResult.getExtraObj();
        if (appointMentInfoList != null && appointMentInfoList.size() > 0) {
            AppointMentInfo appointMentInfo = appointMentInfoList.get(0);
            AppDroid.getInstance().currentChildReservationCode = appointMentInfo.getReservation_code();
            appointMentInfo.getReservation_status();
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("sweep_type", "1002");
            startActivityForResult(intent, REQUEST_QR_CODE);
        } else {
            // Uses the server's message when there is one, and the fixed text otherwise.
            String msg = "该儿童没有预约记录！";
            if (!StringUtil.isNullOrEmpty(infoResult.getMessage())) {
                msg = infoResult.getMessage();
            }
            showToast(msg);
        }
    }

    /**
     * 请求失败
     *
     * @param msg
     */
    public void OnFailure(Message msg) {
        // Shows msg.obj as text, or a fixed text when it is null.
        String errInfo = "数据异常！";
        if (msg.obj != null) {
            errInfo = msg.obj.toString();
        }
        showToast(errInfo);
    }

    /**
     * 签到成功
     *
     * @param infoResult
     */
    public void signOnSuccess(InfoResult infoResult) {
        // A result with a non-empty message counts as a successful sign-in. The current child's
        // reminder is then requested again to show its new state.
        if (infoResult != null && !StringUtil.isNullOrEmpty(infoResult.getMessage())) {
            showToast(infoResult.getMessage());
            //获取当前孩子接种信息
            ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");
        } else {
            showToast("签到失败");
        }
    }

    /**
     * 显示友情提示内容
     *
     * @param vaccineInfo
     */
    public void setMessage(VaccineInfo vaccineInfo) {

        // A null result or an empty message hides the bar. Otherwise the result is stored as the
        // text's tag, which onClick reads to choose an action.
        if (vaccineInfo == null || StringUtil.isNullOrEmpty(vaccineInfo.getVaccine_message())) {
            ll_kindly_reminder.setVisibility(View.GONE);
            return;
        }
        ll_kindly_reminder.setVisibility(View.VISIBLE);
        tv_notification.setText(vaccineInfo.getVaccine_message());
        tv_notification.setTag(vaccineInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_QR_CODE:
                // A progress dialog is shown, and the stored reservation code is sent with the
                // scanned value.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String qrcode_desc = data.getStringExtra("qr_code_value");
                    showProgress("正在签到，请稍等！", true);
                    ((MainPageUIActivity) mActivity).appointMentLogic.signReservation(AppDroid.getInstance().currentChildReservationCode, qrcode_desc);
                }
                break;
            case REQUEST_SELECT_CITY_CODE://处理城市名称显示
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Reruns the whole setup: children, adverts with dots and timer, the city
                    // title, and the reminder request.
                    initValues();
                    //隐藏温馨提示
                    ll_kindly_reminder.setVisibility(View.GONE);
                    if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                        //获取当前孩子接种信息
                        ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        if (advCount != 0) {
            Intent intent = null;
            AdInfo adInfo = mAdapter.getItem(position % advCount);
            if (!StringUtil.isNullOrEmpty(adInfo.getIntentUrl()) &&
            	!adInfo.getIntentUrl().equals("http://default")){
                intent = new Intent(mActivity, AdvertActivity.class);
                intent.putExtra("intent_url", adInfo.getIntentUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the appointment screen without any further checks.
     */
    public void checkChildCanOrderSuccess() {
        Intent intent = null;
        //转到预约接种页面
        intent = new Intent(mActivity, AppointMentActivity.class);
        startActivity(intent);
    }

    public void checkOrderIsPast(CheckOrderInfo info) {

        // A past order shows its message. Otherwise, both flags must be "1" to open the
        // appointment screen, and the first flag equal to "0" decides which toast appears.
        if (info != null && info.isPast()) {
            showToast(info.getMsg());
        } else {
            Intent intent = null;
            if ("1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak()) && "1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsdigital())) {
                //转到预约接种页面
                intent = new Intent(mActivity, AppointMentActivity.class);
                startActivity(intent);
            } else if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
                showToast("所属接种点未开通服务");
            } else if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsdigital())) {
                showToast("所属门诊不是数字化门诊");
            }
        }


    }

    /**
     * The count arrives as a string. An empty value changes nothing, and a non-numeric value makes
     * parseInt throw NumberFormatException. A zero count hides the badge, and any other count
     * attaches the badge to the message icon at its top right.
     */
    public void getMessageAllCountSuccess(MessageInfo messageInfo) {
        if (!StringUtil.isNullOrEmpty(messageInfo.getNo_read_count())) {
            int messageCount = Integer.parseInt(messageInfo.getNo_read_count());
            if (messageBadgeView == null) {
                messageBadgeView = new BadgeView(mActivity);
            }

            if (messageCount == 0) {
                messageBadgeView.setVisibility(View.GONE);
            } else {
                messageBadgeView.setVisibility(View.VISIBLE);
                messageBadgeView.setTargetView(imgMessage);
                messageBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                messageBadgeView.setBadgeCount(messageCount);
            }

        }
    }
    /**
     * Shows msg.obj as text, or a fixed text when it is null.
     */
    public void checkChildCanOrderFailure(Message msg){
        String validMessage = "信息验证失败";
        if (msg.obj != null) {
            validMessage = msg.obj.toString();
        }
        showToast(validMessage);
    }

    /**
     * Selects the child named by the intent's child_code extra. The list is searched only when it
     * holds more than one child, and an unknown code keeps the current position. The choice is
     * then persisted and the reminder requested, as in the selection listener. Without a login or
     * a current child, the current child is cleared and the gallery is emptied.
     */
    public void onNewIntent(Intent intent) {
        String intent_child_code = intent.getStringExtra("child_code");
        if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
            String current_child_code = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();

            if (!StringUtil.isNullOrEmpty(intent_child_code)) {
                //只有当当前孩子与上次选中或默认选中的孩子不同时
                if (!intent_child_code.equals(current_child_code)) {

                    if(childrenDBInfoList.size() > 1){
                        for (int i = 0; i < childrenDBInfoList.size(); i++) {
                            if(intent_child_code.equals(childrenDBInfoList.get(i).getChild_code())){
                                currentChildItemPosition = i;
                                break;
                            }
                        }
                        childPager.setSelection(currentChildItemPosition, true);
                    }

                }
                setBtnStatus();
                if (childrenDBInfoList.size() > 0) {
                    //只有当当前孩子与上次选中或默认选中的孩子不同时
                    if (!childrenDBInfoList.get(currentChildItemPosition).getChild_code().equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code())) {
                        //修改孩子信息  改为当前选中的孩子
                        ChildrenDBHelper.getInstance().updata(childrenDBInfoList.get(currentChildItemPosition), AppDroid.getInstance().getCurrentChildrenDBInfo());
                        AppDroid.getInstance().setCurrentChildrenDBInfo(childrenDBInfoList.get(currentChildItemPosition));
                    }
                    //获取当前孩子接种信息
                    if (AppDroid.getInstance().hasLogin() && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
                        ll_kindly_reminder.setVisibility(View.GONE);
                        ((MainPageUIActivity) mActivity).vaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "0");

                    }
                }

            }


        } else {
            List<ChildrenDBInfo> newchildrenDBInfoList = new ArrayList<>();
            AppDroid.getInstance().setCurrentChildrenDBInfo(null);
            childAdapter.setDataSource(newchildrenDBInfoList);
            childAdapter.notifyDataSetChanged();
        }
    }
}
