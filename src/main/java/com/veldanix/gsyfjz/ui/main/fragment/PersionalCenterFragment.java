/*
 * Runs the personal-center screen: it shows the signed-in user's photo and name, the city label
 * and the app version, and sends taps on its rows to login or feature screens. initViews and
 * registerListener run once in onActivityCreated, and initValues runs on every onResume and after
 * a confirmed logout, so the screen follows whatever user AppDroid holds. A version check goes
 * through the host's messageLogic, and the public checkVersionOnSuccess and checkVersionOnFailure
 * handle its result, reading the isclick flag to tell a user-started check from any other. A new
 * photo goes from onActivityResult through startPhotoZoom to UploadManager, whose result reaches
 * handler and replaces the stored user. Many paths cast mActivity to MainPageUIActivity, so the
 * fragment only works inside that activity.
 */
package com.veldanix.gsyfjz.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.fileupload.UploadManager;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.message.model.VersionInfo;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.gesture.GestureManagerActivity;
import com.veldanix.gsyfjz.ui.main.ChildrenListActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.view.CircleImageView;
import com.veldanix.gsyfjz.ui.payment.PaymentListActivity;
import com.veldanix.gsyfjz.ui.setting.SettingsActivity;
import com.veldanix.gsyfjz.ui.splash.SelectCityActivity;
import com.veldanix.gsyfjz.ui.user.ModifyPasswordActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.FileUtils;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;

//个人中心

public class PersionalCenterFragment extends BasicFragment {
    /**
     * Log tag passed to Logger.e in onActivityResult.
     */
    public static final String TAG = "PersionalCenterFragment";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; startPhotoZoom is the
     * only place here that starts a request, using PHOTO_REQUEST_CUT.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1000;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 1001;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 1002;// 结果

    /**
     * Despite the field name, this is bound to rl_share_setting and a tap shares the app; the
     * gesture-password row is rl_gesture_manager, looked up directly in registerListener.
     */
    private RelativeLayout rlGestureSetting; //分享
    private RelativeLayout rlCheckVersion; //检查新版本
    private RelativeLayout rlMessageRemindSetting;  //消息提醒设置
    private RelativeLayout rlChangePassword;  //修改密码
    private LinearLayout rlMybill;   //我的账单
    private RelativeLayout rlChooseCity;  //切换城市
    private Button btn_exit;
    private RelativeLayout rl_child_info_view;

    private CircleImageView imgUserPhoto;  //头像
    private TextView tvUserName;       //用户名
    private TextView chooseCity;      //城市
    private TextView version_info;   //版本号
    private ImageView check_version;  //有新版本
    private ImageView wxing_img;   //公众号

    /**
     * Image file that the crop step reads and overwrites and that UploadManager uploads; the
     * gallery branch sets it, but the camera branch reads it without setting it in this class.
     */
    public File tempFile;

    /**
     * displayImageOptions is built only in initValues when the user has a photo URL, so it is null
     * until then and the upload handler passes it on as it is.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions;

    /**
     * True while a version check started by a tap on the check-version row is pending; while
     * false, a successful result only toggles the new-version badge.
     */
    private boolean isclick=false;

    /**
     * Download address from the last VersionInfo shown in showVersionDialog; both dialogs refuse
     * to open it when it is null or empty.
     */
    private String downloadApkUrl;

    private UserInfo userInfo;

    /**
     * Posted with what -1 from the gallery branch of onActivityResult when the picked image can't
     * be turned into a bitmap.
     */
    private Handler handlerToast = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1:
                    showToast( "选取的图片数据有误，建议请选择本地图片");
                    break;
            }
        };
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    showToast("上传失败！");
                    break;
                case 100:

                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess() && infoResult.getExtraObj() != null) {
                        userInfo = (UserInfo) infoResult.getExtraObj();
                        UserDBHelper.getInstance().update(userInfo);
                    }
                    // Runs on failure too, redrawing the old photo; userInfo is non-null here
                    // because PHOTO_REQUEST_CUT refuses to upload without a user.
                    imageLoader.displayImage(userInfo.getPhotoUrl(), imgUserPhoto, displayImageOptions);

                   showToast(infoResult.getMessage());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflate(inflater, container, R.layout.fragment_personal_center_layout, this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before registerListener attaches listeners; doing it here relies on
        // mView being set by then, and onResume's initValues runs after this.
        initViews();
        registerListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rlGestureSetting = (RelativeLayout) mView.findViewById(R.id.rl_share_setting);
        rlCheckVersion = (RelativeLayout) mView.findViewById(R.id.rl_check_version);
        rl_child_info_view = (RelativeLayout) mView.findViewById(R.id.rl_child_info_view);
        rlMessageRemindSetting = (RelativeLayout) mView.findViewById(R.id.rl_message_remind_setting);
        rlChangePassword = (RelativeLayout) mView.findViewById(R.id.rl_change_password);
        rlMybill = (LinearLayout) mView.findViewById(R.id.rl_my_bill);
        rlChooseCity = (RelativeLayout) mView.findViewById(R.id.rl_choose_city);
        imgUserPhoto = (CircleImageView) mView.findViewById(R.id.user_photo);
        tvUserName = (TextView) mView.findViewById(R.id.user_name);
        version_info=(TextView) mView.findViewById(R.id.version_info);
        chooseCity=(TextView) mView.findViewById(R.id.text_choose_city);
        check_version=(ImageView) mView.findViewById(R.id.check_view);
        wxing_img=(ImageView) mView.findViewById(R.id.wxing_img);
        btn_exit=(Button) mView.findViewById(R.id.btn_exit);
    }

    /**
     * Redraws from AppDroid's current user: a signed-in user gets photo, name, exit button and a
     * bill row gated on payment; with no user the screen falls back to a default photo and a login
     * prompt.
     */
    public void initValues() {
        setTitleBar(false, "我的", false);

        userInfo = AppDroid.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!StringUtil.isNullOrEmpty(userInfo.getPhotoUrl())) {
                // Caches in memory and on disk, honours EXIF rotation, and decodes as RGB_565, two
                // bytes per pixel instead of four for ARGB_8888, so a 200x200 avatar takes 80,000
                // bytes.
                displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                imageLoader.displayImage(userInfo.getPhotoUrl(), imgUserPhoto, displayImageOptions);
            }
            tvUserName.setText(userInfo.getName());
            btn_exit.setVisibility(View.VISIBLE);
            ChildrenDBInfo childrenDBInfo=AppDroid.getInstance().getCurrentChildrenDBInfo();
            // The bill row shows only when the current child's ispay is exactly "1"; a null child
            // or any other value hides it, the same rule onHiddenChanged applies.
            if(childrenDBInfo!=null&&"1".equals(childrenDBInfo.getIspay())){
                rlMybill.setVisibility(View.VISIBLE);
            }else {
                rlMybill.setVisibility(View.GONE);
            }

        } else {
            // Guest state: the name text becomes a login prompt, and tapping it opens
            // UserLoginActivity.
            imgUserPhoto.setImageResource(R.drawable.ic_user_default_photo);
            tvUserName.setText("点击登录");
            btn_exit.setVisibility(View.GONE);
            rlMybill.setVisibility(View.GONE);
        }

        //城市
        String cityCode="330105000000";
        // The lookup uses this fixed code rather than any city the user picked; when the city
        // table has no row for it, the label drops the bracketed name.
        CityInfo cityInfo= CityDBHelper.getInstance().query(cityCode);
        if(cityInfo!=null){
            chooseCity.setText("选择城市("+cityInfo.getCityName()+")");
        }else{
            chooseCity.setText("选择城市");
        }

        //版本号
        version_info.setText("当前版本："+AppDroid.getInstance().getVersionName());
    }

    /**
     * Every row uses this fragment as its listener, and onClick tells them apart by view id.
     */
    private void registerListener() {
        rlGestureSetting.setOnClickListener(this);
        rl_child_info_view.setOnClickListener(this);
        rlMessageRemindSetting.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        imgUserPhoto.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        rlCheckVersion.setOnClickListener(this);
        rlMybill.setOnClickListener(this);
        rlChooseCity.setOnClickListener(this);
        wxing_img.setOnClickListener(this);
        mView.findViewById(R.id.rl_gesture_manager).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on each resume so coming back from login, city, settings or password screens shows
        // current data.
        initValues();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_photo:
                // Rows that need an account open UserLoginActivity and return when AppDroid
                // reports no login; the city, share, account-icon, version and exit rows skip this
                // check.
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                ((MainPageUIActivity) mActivity).setFloatViewStatus("PersionalCenterFragment");
                break;
            case R.id.user_name:
                // When signed in, a name tap does nothing.
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_child_info_view:   //儿童信息
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent recordIntent = new Intent(mActivity, ChildrenListActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.rl_message_remind_setting:
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent settingIntent = new Intent(mActivity, SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.rl_change_password:
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent modifyPwdIntent = new Intent(mActivity, ModifyPasswordActivity.class);
                startActivity(modifyPwdIntent);
                break;
            case R.id.rl_check_version:
                // 检测是否有新的版本
                showProgress("正在检查版本",true);
                // Marks the check as user-started so checkVersionOnSuccess shows the update dialog
                // or a toast instead of only toggling the badge; the progress shown above is not
                // dismissed in this class.
                isclick=true;
                if(!isclick&&check_version.getVisibility()==View.VISIBLE){
                    check_version.setVisibility(View.GONE);
                }
                ((MainPageUIActivity) mActivity).messageLogic.checkAppVersion(AppDroid.getInstance().
                        getVersionCode());
                break;
            case R.id.rl_share_setting:
                     // Shares using the regular share picture; the account icon below shares a
                     // different picture from inside its dialog.
                     shareSocial(Constants.SHARE_PIC_URL);
                break;
            case R.id.wxing_img:{
                 showWXingIcon();
            }
            break;
            case R.id.rl_my_bill:
                if(!AppDroid.getInstance().hasLogin()){
                    Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent mybillIntent=new Intent(mActivity, PaymentListActivity.class);
                startActivity(mybillIntent);
                break;
            case R.id.rl_gesture_manager:   //手势密码
                if(!AppDroid.getInstance().hasLogin()){
                    startActivity(new Intent(mActivity, UserLoginActivity.class));
                    return;
                }
                startActivity(new Intent(mActivity, GestureManagerActivity.class));
                break;
            case R.id.rl_choose_city:
                Intent choosecityIntent=new Intent(mActivity, SelectCityActivity.class);
                startActivity(choosecityIntent);
                break;
            case R.id.btn_exit:
                // Type "0" selects the logout branch of showPointDialog.
                showPointDialog("确定要退出吗？","0");
                break;
            default:
                break;
        }
    }

    /**
     * 显示公众号
     */
    private void showWXingIcon() {
        // Bottom-style dialog showing the account icon layout; its bottom_text tap shares the QR
        // picture through shareSocial.
        Dialog dialog = new Dialog(getActivity(), R.style.bottom_dialog);
        dialog.setContentView(R.layout.wxing_detail);
        TextView tvClose = (TextView) dialog.findViewById(R.id.bottom_text);
        dialog.show();
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareSocial(Constants.SHARE_QCODE_PIC_URL);
            }
        });
    }

    /**
     * Four cases: no VersionInfo with a user tap shows the server message, hides the badge and
     * clears isclick; no VersionInfo otherwise does nothing; a VersionInfo without a tap shows the
     * badge; with a tap it hides the badge, stores the download URL and opens the update dialog,
     * leaving isclick true until a dialog button clears it.
     */
    public void checkVersionOnSuccess(InfoResult result) {
        VersionInfo versionInfo = (VersionInfo) result.getExtraObj();
        if (versionInfo == null) {
            if(isclick){
                showToast(result.getMessage());
                check_version.setVisibility(View.GONE);
                isclick=false;
            }
        }else{
            if(!isclick){
               check_version.setVisibility(View.VISIBLE);

            }else {
                check_version.setVisibility(View.GONE);
                downloadApkUrl = versionInfo.getVersionAddress();
                showVersionDialog(versionInfo);
            }
        }
    }

    /**
     * Shows msg.obj's text when present, else a default message; isclick is left as it is.
     */
    public void checkVersionOnFailure(Message msg) {
        String errMsg = "获取版本信息失败";
        if (msg.obj != null) {
            errMsg = msg.obj.toString();
        }
        showToast(errMsg);
    }

    /*
    更新apk版本信息
     */
    private void showVersionDialog(VersionInfo info) {

        // Update prompt listing the new version, the installed version name and the change
        // description; update opens the download URL, cancel only closes.
        final Dialog pointDialog = new Dialog(mActivity, R.style.bottom_dialog);
        pointDialog.setContentView(R.layout.dialog_version_layout);

        TextView tv_error_title=(TextView) pointDialog.findViewById(R.id.tv_error_title);
        TextView tv_new_version=(TextView) pointDialog.findViewById(R.id.tv_new_version);
        TextView tv_old_version=(TextView) pointDialog.findViewById(R.id.tv_old_version);
        TextView tv_version=(TextView) pointDialog.findViewById(R.id.tv_version);
        TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel); //取消
        TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);  //更新

        tv_error_title.setText("更新提醒");
        tv_new_version.setText("新版本："+info.getVersionNumber());
        tv_old_version.setText("现有版本："+AppDroid.getInstance().getVersionName());
        tv_version.setText(info.getVersionDesc());
        tvOk.setText("更新");
        tvCancel.setText("取消");

        tvOk.setOnClickListener(new View.OnClickListener() {  //确定
            @Override
            public void onClick(View v) {
                pointDialog.dismiss();  //消失

                if(StringUtil.isNullOrEmpty(downloadApkUrl)){
                    isclick=false;
                    showToast("获取下载地址失败！");
                    return;
                }

                //下载最新的版本程序
                isclick=true;
                // ACTION_VIEW on the URI hands the download to whichever installed app handles
                // that address, such as a browser.
                Uri uri = Uri.parse(downloadApkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {  //关闭
            @Override
            public void onClick(View v) {
                isclick=false;
                pointDialog.dismiss(); //消失
            }
        });
        pointDialog.show();
    }

    /**
     * 显示是否退出提示
     */
    private void showPointDialog(String title,final String type) {

        final Dialog pointDialog = new Dialog(mActivity, R.style.bottom_dialog);
        pointDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);

        TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
        TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel); //取消
        TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);    //确定
        tv_error_title.setText(title);
        tvCancel.setText("取消");
        tvOk.setText("确定");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isclick=false;
                pointDialog.dismiss(); //消失
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointDialog.dismiss(); //消失

                if ("0".equals(type)){
                    ((MainPageUIActivity) mActivity).userLogic.logout();
                    UserDBHelper.getInstance().delete("330105000000");
                    initValues();
                }else if("1".equals(type)){
                    if(StringUtil.isNullOrEmpty(downloadApkUrl)){
                        isclick=false;
                        showToast("获取下载地址失败！");
                        return;
                    }

                    //下载最新的版本程序
                    isclick=true;
                    Uri uri = Uri.parse(downloadApkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        pointDialog.show();
    }

    /**
     * Logout callbacks with empty bodies; the screen is already refreshed by initValues after
     * logout.
     */
    public void logoutSuccess() {
    }

    public void logoutFailure(Message msg) {
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 200x200 JPEG, with face detection off,
        // the bitmap returned in the result and the output written back to the same uri; the
        // result arrives as PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // Input and output share one uri, so after a successful crop tempFile holds the cropped
        // image that the upload sends.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // tempFile already points at the photo the camera wrote.
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // A cancelled or failed camera returns skip the crop; the gallery branch checks
                // only data, not resultCode.
                startPhotoZoom(Uri.fromFile(tempFile));
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (data != null) {
                    Logger.e(TAG, "选取图片成功，进入裁剪功能");
                    Uri originalUri = data.getData();
                    // 把内容地址中的图片路径找到并操作
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the content uri to a file path through the DATA column; a null
                    // cursor means the provider could not answer and triggers the -1 toast.
                    Cursor actualimagecursor = ((MainPageUIActivity) mActivity).getContentResolver()
                            .query(originalUri, proj, null, null, null);

                    if (actualimagecursor == null) {
                        handlerToast.sendEmptyMessage(-1);
                        return;
                    }

                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor makes moveToFirst false, giving a null path and the same
                    // toast as an undecodable file.
                    String imgRealPath = actualimagecursor.moveToFirst()
                            ? actualimagecursor.getString(actual_image_column_index) : null;
                    // decodeFile yields null for a path that is not a readable image, which also
                    // ends in the -1 toast.
                    Bitmap bitmap = imgRealPath == null ? null : BitmapFactory.decodeFile(imgRealPath);
                    if (bitmap == null) {
                        handlerToast.sendEmptyMessage(-1);
                        return;
                    }
                    // The bitmap is saved to a separate file, so the crop overwrites that copy and
                    // not the gallery item.
                    tempFile = FileUtils.getInstence().saveBitmap(bitmap);
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Logger.e(TAG, "选取图片失败，暂无操作");
                }
                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                // The user check comes before the result check because the upload handler
                // dereferences userInfo; this early return also skips super.onActivityResult.
                if (userInfo == null) {
                    showToast("账户异常，请重新登陆");
                    return;
                }
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Runs the upload with the host activity, a progress message, the cropped
                    // tempFile and handler, which receives the 100 or -100 result.
                    new UploadManager((MainPageUIActivity) mActivity,
                            "正在修改图片，请稍等!", tempFile, handler).execute();
                }
                break;
        }
        // Reached only when no branch returned early; the gallery failure paths and the
        // missing-user path skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     */
    private void shareSocial(String imageUrl) {
        // Title, text and link are fixed; only the image changes with the caller, and the host's
        // mShareEntry shows the share UI.
        String title = "拱墅区预防接种-宝宝打预防针的专业工具";
        String shareContent = "在线预约，免除排队；接种记录，随时查看；疫苗知识，在线学习";
        String url = Constants.SHARE_URL;
        ((MainPageUIActivity) mActivity).mShareEntry.showShare(title, shareContent, imageUrl, url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment inside its activity does not call onResume, so the bill
        // row's payment rule is rechecked here on every visibility change.
        super.onHiddenChanged(hidden);

        ChildrenDBInfo childrenDBInfo=AppDroid.getInstance().getCurrentChildrenDBInfo();
        if(childrenDBInfo!=null&&"1".equals(childrenDBInfo.getIspay())){
            rlMybill.setVisibility(View.VISIBLE);
        }else {
            rlMybill.setVisibility(View.GONE);
        }
    }
}
