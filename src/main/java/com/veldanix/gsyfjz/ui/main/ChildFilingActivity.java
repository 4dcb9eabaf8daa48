/*
 * Collects, checks and sends one child's filing record for an inoculation point, and in view mode
 * shows an existing record with edit, save and delete. The "can_view_enabled" extra picks the
 * mode: true opens a blank, editable form, while false loads the child named by "child_code"
 * through ChildrenLogic and locks the fields. ChildrenLogic answers arrive as Message objects in
 * handleStateMessage, which fills the form, shows a toast or closes the screen. Choice dialogs, a
 * date picker and sub-screens for the station and address areas write into views, view tags and
 * code fields, and getChildrenInfo reads all of these back when submitChildInfo gathers and
 * validates the form before saving.
 */
package com.veldanix.gsyfjz.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectDistrictActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectProvinceActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.CheckIdCard;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnDateSetListener so it can pass itself to showDatePickDialog. Every picked date,
 * whichever field it is meant for, comes back through onDateSet, and DATE_TYPE tells that method
 * which field to fill.
 */
public class ChildFilingActivity extends BasicActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Each request code is sent twice: as the startActivityForResult code and as the
     * "action_request_code" extra that the picker screen reads. onActivityResult switches on the
     * returned code to choose which view to fill, so the four values must stay distinct.
     */
    public static final int ACTION_BACTERIA_LOCATION_REQUEST_CODE = 1001;//选择接种点
    public static final int ACTION_HUJI_REQUEST_CODE = 1002; // 户籍选择
    public static final int ACTION_JIATING_REQUEST_CODE = 1003; // 家庭地址选择
    public static final int ACTION_TONGXUN_REQUEST_CODE = 1004; // 通讯地址选择
    /**
     * These values go into SELECT_TYPE_INDEX and tell the shared choice dialog callback which
     * label array, code array and view to update.
     */
    private static final int SELECT_TYPE_GENDER = 0;
    private static final int SELECT_TYPE_BLOOD = 1;
    private static final int SELECT_TYPE_BORN_SITUATION = 2;

    /**
     * Each label array runs parallel to the code array below it. The tapped dialog position
     * indexes both, so the two arrays must keep the same length and order; for example, tapping
     * position 1 here shows "女" and stores code "1002".
     */
    private static final String[] GENDER_TYPE = new String[]{"男", "女","未知"};
    private static final String[] GENDER_TYPE_CODE = new String[]{"1001", "1002","1003"};
    /**
     * Blood type codes do not follow list order: position 0, the untested entry, maps to "1005",
     * and position 2, "B型", maps to "1002". initValues uses position 0 of each pair as the
     * default.
     */
    private static final String[] BLOOD_TYPE = new String[]{"未检测", "A型", "B型", "O型", "AB型"};
    private static final String[] BLOOD_TYPE_CODE = new String[]{"1005", "1001", "1002", "1003", "1004"};
    private static final String[] BORN_SITUATION_TYPE = new String[]{"顺产", "难产", "剖腹产","其他"};
    private static final String[] BORN_SITUATION_TYPE_CODE = new String[]{"1001", "1002", "1003", "1004"};
    /**
     * Because this field is static, every instance of the activity shares it. onClick sets it just
     * before showSelectDialog, and the item callback reads it only when an item is tapped.
     */
    private static int SELECT_TYPE_INDEX = SELECT_TYPE_GENDER;
    /**
     * Separator between the picked area and the typed detail in each stored address, as area + "."
     * + detail. Detail text may not contain it, and the area name is kept with it removed.
     * String.split takes a regex, so readers escape it as "\\.".
     */
    private final static String SPLITE = ".";
    //=====================================================
    private TextView tv_bacteria_location;//接种点位置
    private EditText ed_child_name;//宝宝名字
    private EditText ed_child_birthday;//出生日期
    /**
     * The birthday can be picked through this button or through the birthday field itself, and
     * both open the same date picker.
     */
    private ImageButton btn_date;//出生日期
    private TextView tv_child_gender;//宝宝性别
    private EditText ed_child_weight;//出生体重
    private TextView tv_child_blood_type;//血型
    private EditText ed_child_card_no;//身份证号码
    private EditText ed_child_born_hospital;//出生医院
    private EditText ed_child_born_doctor;//接生者姓名
    private EditText ed_child_born_card_no;//出生证号码
    private TextView tv_child_born_situation;//生产情况
    private EditText ed_child_father_name;//爸爸的名字
    private EditText ed_child_father_work_unit;//爸爸的工作单位
    private EditText ed_child_father_id_card_no;//爸爸的身份证
    private EditText ed_child_mother_name;//妈妈的名字
    private EditText ed_child_mother_work_unit;//妈妈的工作单位
    private EditText ed_child_mother_id_card_no;//妈妈的身份证
    private EditText ed_mobile_phone_no;//手机号码
    private EditText ed_other_phone_no;//固定电话
    private TextView tv_select_huji_area;//户籍地址区域

    /**
     * These address parts start as a single space. Areas are replaced only when the view holds a
     * tag. Details take the view's text, or a single space when it is empty.
     */
    private String selectHujiArea = " ";
    private EditText ed_child_huji_detail_address;//户籍详细地址
    private String childHujiDetailAddress = " ";
    private TextView tv_select_jiating_area;//家庭地址区域
    private String familyAddress = " ";//家庭地址区域
    private EditText ed_child_jiating_detail_address;//家庭详细地址
    private String childJiatingDetailAddress = " ";//家庭详细地址
    private TextView tv_child_postal_address;//邮寄地址区域
    private String childPostalAddress = " ";//通讯地址区域
    private EditText ed_child_postal_detail_address;//邮寄详细地址
    private String childPostalDetailAddress = " ";//邮寄详细地址
    private EditText ed_child_Email_address_1;//邮箱地址1
    private EditText ed_child_Email_address_2;//邮箱地址2
    private EditText ed_child_comment;//备注
    private EditText ed_kjm_bacteria_date;//卡介苗接种日期
    private ImageButton btn_kjm_date;//卡介苗接种日期
    private EditText ed_ygy_bacteria_date;//乙肝苗接种日期
    private ImageButton btn_ygy_date;//乙肝苗接种日期
    private Button btn_submit;//提交注册信息
    //=====================================================
    private static int DATE_TYPE = 0;

    //编辑状态
    private LinearLayout ll_edit_view;

    //删除建档
    private LinearLayout ll_del_filing;
    //编辑建档
    private LinearLayout ll_edit_filing;
    //编辑状态标题
    private LinearLayout ll_edit_title_view;
    //取消编辑按钮
    private TextView tv_cancel;
    //保存编辑按钮
    private TextView tv_confirm;

    //儿童建档说明
    private TextView tv_instruction;
    /**
     * Created in initLogics with this activity's handler attached. It must already exist when
     * initValues runs, because in view mode that method requests the child details at once.
     */
    private ChildrenLogic childrenLogic;
    /**
     * Read from the intent only in view mode, so it is null in create mode. getChildrenInfo copies
     * it into the record when present, and the delete request, the reload from the loading view
     * and the local database delete all use it.
     */
    private String child_code;
    /**
     * The record last loaded through ChildrenLogic. tv_cancel passes it back to setChildInfo to
     * throw away unsaved edits.
     */
    private ChildrenInfo childrenDetailInfo;
    private InoculationPointInfo inoculationPointInfo;
    /**
     * getChildrenInfo updates this only when tv_bacteria_location holds a tag, so an untagged view
     * keeps the previous code, which is null until a station is set.
     */
    private String stationCode;//接种点代码
    private String stationName;//接种点名字

    /**
     * getChildrenInfo refills these text fields from the views on every call, so they mirror the
     * form only as it was at the last submit. The three code fields work differently: initValues,
     * the choice dialog and setChildInfo set them, and getChildrenInfo reads them unchanged.
     */
    private String childName;//儿童姓名
    private String childBirthday;//儿童出生日期
    private String childGenderCode;//儿童性别代码
    private String childGender;//儿童性别
    private String childWeight;//儿童体重
    private String childBloodTypeCode;//血型代码
    private String childBloodType;//儿童血型
    private String childCardNo;//儿童身份证号码
    private String childBornHospital;//儿童出生医院
    private String childBornDoctor;//儿童接生者
    private String childBornCardNo;//儿童出生证号码
    private String childBornSituationCode;//儿童生产情况代码
    private String childBornSituation;//儿童生产情况
    private String childFatherName;//爸爸姓名
    private String childFatherWorkUnit;//爸爸工作单位
    private String childFatherIdCardNo;//爸爸身份证号码
    private String childMotherName;//妈妈姓名
    private String childMotherWorkUnit;//妈妈工作单位
    private String childMotherIdCardNo;//妈妈身份证号码
    private String mobilePhone;//移动电话
    private String otherPhoneNo;//固定电话号码
    /**
     * setChildInfo fills this from the loaded record, and it stays null in create mode.
     * submitChildInfo accepts an unchanged loaded number as it stands and applies its format
     * checks only to new or changed numbers.
     */
    private String oldmobilePhone;//编辑时保存原设置的移动电话
    private String oldotherPhoneNo;//编辑时保存原设置的固定电话号码

    private String emailAddress1;//邮箱地址1
    private String emailAddress2;//邮箱地址2
    private String childComment;//儿童备注
    private String b001_date;//卡介苗接种日期
    private String b063_date;//乙肝苗接种日期

    /**
     * True for a new filing with editable fields. False when an existing child is shown, which
     * starts the detail load and locks the form.
     */
    private boolean canViewEnabled = true;

    //=====================================================
    @Override
    protected void initLogics() {
        childrenLogic = new ChildrenLogic();
        // Attaching the activity's handler is what routes ChildrenLogic results to
        // handleStateMessage.
        childrenLogic.addHandler(getHandler());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_filing_layout);

        // initViews must run first, since initValues and registerListener both use the view fields
        // it assigns.
        initViews();
        initValues();

        registerListener();
    }

    /**
     * Each cast must match the view type declared in activity_child_filing_layout, otherwise the
     * cast fails at startup.
     */
    private void initViews() {
        tv_bacteria_location = (TextView) findViewById(R.id.tv_bacteria_location);
        ed_child_name = (EditText) findViewById(R.id.ed_child_name);
        ed_child_birthday = (EditText) findViewById(R.id.ed_child_birthday);
        btn_date = (ImageButton) findViewById(R.id.btn_date);
        tv_child_gender = (TextView) findViewById(R.id.tv_child_gender);
        ed_child_weight = (EditText) findViewById(R.id.ed_child_weight);
        tv_child_blood_type = (TextView) findViewById(R.id.tv_child_blood_type);
        ed_child_card_no = (EditText) findViewById(R.id.ed_child_card_no);
        ed_child_born_hospital = (EditText) findViewById(R.id.ed_child_born_hospital);
        ed_child_born_doctor = (EditText) findViewById(R.id.ed_child_born_doctor);
        ed_child_born_card_no = (EditText) findViewById(R.id.ed_child_born_card_no);
        tv_child_born_situation = (TextView) findViewById(R.id.tv_child_born_situation);
        ed_child_father_name = (EditText) findViewById(R.id.ed_child_father_name);
        ed_child_father_work_unit = (EditText) findViewById(R.id.ed_child_father_work_unit);
        ed_child_father_id_card_no = (EditText) findViewById(R.id.ed_child_father_id_card_no);
        ed_child_mother_name = (EditText) findViewById(R.id.ed_child_mother_name);
        ed_child_mother_work_unit = (EditText) findViewById(R.id.ed_child_mother_work_unit);
        ed_child_mother_id_card_no = (EditText) findViewById(R.id.ed_child_mother_id_card_no);
        ed_mobile_phone_no = (EditText) findViewById(R.id.ed_mobile_phone_no);
        ed_other_phone_no = (EditText) findViewById(R.id.ed_other_phone_no);
        tv_select_huji_area = (TextView) findViewById(R.id.tv_select_huji_area);
        ed_child_huji_detail_address = (EditText) findViewById(R.id.ed_child_huji_detail_address);
        tv_select_jiating_area = (TextView) findViewById(R.id.tv_select_jiating_area);
        ed_child_jiating_detail_address = (EditText) findViewById(R.id.ed_child_jiating_detail_address);
        tv_child_postal_address = (TextView) findViewById(R.id.tv_child_postal_address);
        ed_child_postal_detail_address = (EditText) findViewById(R.id.ed_child_postal_detail_address);
        ed_child_Email_address_1 = (EditText) findViewById(R.id.ed_child_Email_address_1);
        ed_child_Email_address_2 = (EditText) findViewById(R.id.ed_child_Email_address_2);
        ed_child_comment = (EditText) findViewById(R.id.ed_child_comment);
        ed_kjm_bacteria_date = (EditText) findViewById(R.id.ed_kjm_bacteria_date);
        btn_kjm_date = (ImageButton) findViewById(R.id.btn_kjm_date);
        ed_ygy_bacteria_date = (EditText) findViewById(R.id.ed_ygy_bacteria_date);
        btn_ygy_date = (ImageButton) findViewById(R.id.btn_ygy_date);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        ll_edit_view = (LinearLayout) findViewById(R.id.ll_edit_view);
        ll_del_filing = (LinearLayout) findViewById(R.id.ll_del_filing);
        ll_edit_filing = (LinearLayout) findViewById(R.id.ll_edit_filing);

        ll_edit_title_view = (LinearLayout) findViewById(R.id.ll_edit_title_view);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);


    }
    private void initValues() {

        // A missing extra counts as true, so a plain start opens a new filing form.
        canViewEnabled = getIntent().getBooleanExtra("can_view_enabled", true);
        setTitleBar(true, "儿童建档", false);
        if(!canViewEnabled){
            tv_instruction.setVisibility(View.GONE);
            //显示加载框
            mLoadingView.setVisibility(View.VISIBLE);
            child_code = getIntent().getStringExtra("child_code");
            childrenLogic.getUserSelfChildDetails(child_code);
        }else {
            mLoadingView.setVisibility(View.GONE);
            tv_instruction.setVisibility(View.VISIBLE);
        }

        // Each choice defaults to index 0 of its parallel arrays. In view mode setChildInfo later
        // replaces both the labels and the codes with the loaded ones.
        tv_child_gender.setText(GENDER_TYPE[0]);
        childGenderCode = GENDER_TYPE_CODE[0];
        tv_child_blood_type.setText(BLOOD_TYPE[0]);
        childBloodTypeCode = BLOOD_TYPE_CODE[0];
        tv_child_born_situation.setText(BORN_SITUATION_TYPE[0]);
        childBornSituationCode = BORN_SITUATION_TYPE_CODE[0];
        setViewEnableStatus(canViewEnabled);
        // setViewEnableStatus never touches tv_bacteria_location, so its state is set only here.
        // In view mode the station therefore stays disabled even after the edit button unlocks the
        // other fields.
        tv_bacteria_location.setEnabled(canViewEnabled);

    }
    private void registerListener() {
        // All clicks go to onClick, which switches on the view id. The three date text fields are
        // registered too, so tapping the text opens the same picker as its button.
        tv_bacteria_location.setOnClickListener(this);
        btn_date.setOnClickListener(this);
        tv_child_gender.setOnClickListener(this);
        tv_child_blood_type.setOnClickListener(this);
        tv_child_born_situation.setOnClickListener(this);
        tv_select_huji_area.setOnClickListener(this);
        tv_select_jiating_area.setOnClickListener(this);
        tv_child_postal_address.setOnClickListener(this);
        btn_kjm_date.setOnClickListener(this);
        btn_ygy_date.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        ll_del_filing.setOnClickListener(this);
        ll_edit_filing.setOnClickListener(this);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        ed_child_birthday.setOnClickListener(this);
        ed_kjm_bacteria_date.setOnClickListener(this);
        ed_ygy_bacteria_date.setOnClickListener(this);

        tv_instruction.setOnClickListener(this);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base activity can handle its own views before the id
        // switch.
        super.onClick(v);
        switch (v.getId()) {
            // Cancelling locks the fields again, which also hides btn_submit and shows the edit
            // and delete bar. It then refills every view from childrenDetailInfo to drop the
            // unsaved edits.
            case R.id.tv_cancel:
                setViewEnableStatus(false);
                setChildInfo(childrenDetailInfo);
                ll_edit_title_view.setVisibility(View.GONE);
                break;
            // Saving an edit runs the same checks and request as btn_submit does for a new filing.
            case R.id.tv_confirm:
                submitChildInfo();
                break;
            case R.id.ed_child_birthday:
            case R.id.btn_date:
                // DATE_TYPE must be set before the dialog opens, because onDateSet reads it to
                // choose the target field. A field and its button both use the button's id as the
                // key.
                DATE_TYPE = R.id.btn_date;
                showDatePickDialog(this);
                break;


            case R.id.tv_child_gender://选择性别
                // SELECT_TYPE_INDEX is set before the dialog opens so that its item callback
                // updates the gender label and code.
                SELECT_TYPE_INDEX = SELECT_TYPE_GENDER;
                showSelectDialog("请选择性别", GENDER_TYPE);
                break;
            case R.id.tv_select_jiating_area://家庭地址选择

                // Each address area opens SelectProvinceActivity, and the request code extra tells
                // that screen which address it serves. The chosen area comes back through
                // onActivityResult.
                Intent jiatingIntent = new Intent(this, SelectProvinceActivity.class);
                jiatingIntent.putExtra("action_request_code", ACTION_JIATING_REQUEST_CODE);
                startActivityForResult(jiatingIntent, ACTION_JIATING_REQUEST_CODE);
                break;
            case R.id.tv_bacteria_location:// 跳转选择接种点
                Intent pointIntent = new Intent(this, SelectDistrictActivity.class);
                pointIntent.putExtra("action_request_code", ACTION_BACTERIA_LOCATION_REQUEST_CODE);
                startActivityForResult(pointIntent, ACTION_BACTERIA_LOCATION_REQUEST_CODE);
                break;
            case R.id.ll_del_filing:
                // This only opens the confirmation dialog; the delete request starts from the
                // dialog's OK button.
                showPointDialog("是否删除此儿童?");
                break;
            case R.id.ll_edit_filing:
                // Unlocks the fields and shows the save and cancel title. btn_submit stays hidden
                // because setViewEnableStatus never makes it visible again, so tv_confirm does the
                // saving in this mode.
                setViewEnableStatus(true);
                ll_edit_title_view.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                submitChildInfo();
                break;
            case R.id.tv_select_huji_area://户籍地址选择
                Intent hujiIntent = new Intent(this, SelectProvinceActivity.class);
                hujiIntent.putExtra("action_request_code", ACTION_HUJI_REQUEST_CODE);
                startActivityForResult(hujiIntent, ACTION_HUJI_REQUEST_CODE);
                break;
            case R.id.tv_child_postal_address://通讯地址选择

                Intent togxunIntent = new Intent(this, SelectProvinceActivity.class);
                togxunIntent.putExtra("action_request_code", ACTION_TONGXUN_REQUEST_CODE);
                startActivityForResult(togxunIntent, ACTION_TONGXUN_REQUEST_CODE);
                break;
            case R.id.tv_instruction:
                //跳转建档说明
                Intent intent = new Intent(this, ChildFilingInstructionActivity.class);
                // Constants.JIANDANG_URL is passed as "intent_url" for the instruction screen to
                // show.
                intent.putExtra("intent_url", Constants.JIANDANG_URL);
                startActivity(intent);
                break;
            case R.id.tv_child_blood_type://选择血型
                SELECT_TYPE_INDEX = SELECT_TYPE_BLOOD;
                showSelectDialog("请选择血型", BLOOD_TYPE);
                break;
            case R.id.tv_child_born_situation://选择出生类型
                SELECT_TYPE_INDEX = SELECT_TYPE_BORN_SITUATION;
                showSelectDialog("请选择出生类型", BORN_SITUATION_TYPE);
                break;
            case R.id.ed_kjm_bacteria_date:
            case R.id.btn_kjm_date://卡介苗接种日期
                DATE_TYPE = R.id.btn_kjm_date;
                showDatePickDialog(this);
                break;
            case R.id.ed_ygy_bacteria_date:
            case R.id.btn_ygy_date://乙肝苗接种日期
                DATE_TYPE = R.id.btn_ygy_date;
                showDatePickDialog(this);
                break;
            case R.id.loading_view:
                // Tapping the loading view repeats the detail request for the same child_code,
                // which lets the user retry after a load failure message.
                childrenLogic.getUserSelfChildDetails(child_code);
                break;
            default:
                break;
        }
    }
    /**
     * 弹出删除确认dialog
     * @param title
     */
    private void showPointDialog(String title) {
        final Dialog pointDialog = new Dialog(this, R.style.bottom_dialog);
        pointDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);
        TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
        TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);
        tv_error_title.setText(title);
        tvCancel.setText("取消");
        tvOk.setText("确定");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointDialog.dismiss();

                showProgress("正在删除", true);
                childrenLogic.deleteUserSelfChild(child_code);

            }
        });
        pointDialog.show();

    }
    /**
     * 提交注册信息
     */
    private void submitChildInfo() {
        if (!AppDroid.getInstance().hasLogin()) {
            Intent loginIntent = new Intent(this, UserLoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        ChildrenInfo childrenInfo = getChildrenInfo();
        // Null means a detail address contained the separator, and getChildrenInfo has already
        // shown the matching toast.
        if (childrenInfo == null) {
            return;
        }

        // The station code comes from the view's tag, so station text without a tag does not pass
        // this check.
        if (StringUtil.isNullOrEmpty(childrenInfo.getStation_code())) {
            showToast("选择接种点");
            return;
        }

        if (StringUtil.isNullOrEmpty(childrenInfo.getChild_birth_date())) {
            showToast("请选择儿童出生日期");
            return;
        }
        // Weight is optional, but when given it must lie between 300 and 32766 inclusive: 299 is
        // rejected and 300 is accepted.
        if(!StringUtil.isNullOrEmpty(childrenInfo.getChild_birth_weight())){
            if(Integer.parseInt(childrenInfo.getChild_birth_weight())<300||Integer.parseInt(childrenInfo.getChild_birth_weight())>32766){
                showToast("出生体重范围为300~32766");
                return;

            }
        }


        // A mobile number is required in both modes.
        if (StringUtil.isNullOrEmpty(childrenInfo.getChild_mobile_number())) {
            showToast("请输入移动电话");
            return;
        }
        // The format check, rule 4 of StringUtil.isMatchRule, applies to a new filing or to an
        // edit that changed the number. An unchanged loaded number skips it.
        if (StringUtil.isNullOrEmpty(oldmobilePhone)) {
            if(!StringUtil.isMatchRule(4,childrenInfo.getChild_mobile_number())){
                showToast("请输入正确的移动电话");
                return;
            }
        } else {//编辑建档
            //修改手机号与原来不同，则对手机号码进行校验
            if (!oldmobilePhone.equals(childrenInfo.getChild_mobile_number())) {
                if (!StringUtil.isMatchRule(4, childrenInfo.getChild_mobile_number())) {
                    showToast("请输入正确的移动电话");
                    return;
                }
            }
        }

        // The fixed-line number is optional, and its only check is that it contains no "*". As
        // with the mobile number, an unchanged loaded number is not checked.
        if (!StringUtil.isNullOrEmpty(oldotherPhoneNo)) {//编辑建档，原固定电话不为空
            if (!oldotherPhoneNo.equals(childrenInfo.getChild_phone_number())) {
                if (childrenInfo.getChild_phone_number().contains("*")) {
                    showToast("请输入正确的固定电话");
                    return;
                }
            }
        } else {//创建或编辑建档
            if (!StringUtil.isNullOrEmpty(childrenInfo.getChild_phone_number())) {
                if (childrenInfo.getChild_phone_number().contains("*")) {
                    showToast("请输入正确的固定电话");
                    return;
                }
            }
        }

        // This check reads the text shown in the family area view, not its tag.
        if (StringUtil.isNullOrEmpty(tv_select_jiating_area.getText().toString().trim())) {
            showToast("请选择家庭地址区县");
            return;
        }


        // getChildrenInfo builds the family address only when both the area and the detail pass
        // the isNullOrEmpty check, and otherwise leaves it null. This check therefore requires
        // both parts.
        if (StringUtil.isNullOrEmpty(childrenInfo.getChild_address())) {
            showToast("请输入家庭地址");
            return;
        }
        // Each ID number is optional and is checked with CheckIdCard only when filled in, in the
        // order child, father, mother.
        if (!StringUtil.isNullOrEmpty(childrenInfo.getChild_id_card())) {
            CheckIdCard checkIdCard = new CheckIdCard(childrenInfo.getChild_id_card());
            if (!checkIdCard.isValidate()) {
                showToast("请输入正确的身份证号");
                return;
            }
        }
        if (!StringUtil.isNullOrEmpty(childrenInfo.getChild_parent_id_card())) {
            CheckIdCard checkIdCardFather = new CheckIdCard(childrenInfo.getChild_parent_id_card());
            if (!checkIdCardFather.isValidate()) {
                showToast("请输入正确的父亲身份证号");
                return;
            }
        }
        if (!StringUtil.isNullOrEmpty(childrenInfo.getChild_monther_id_card())) {
            CheckIdCard checkIdCardMonther = new CheckIdCard(childrenInfo.getChild_monther_id_card());
            if (!checkIdCardMonther.isValidate()) {
                showToast("请输入正确的母亲身份证号");
                return;
            }
        }

        // The save result comes back to handleStateMessage, which closes the screen on success and
        // shows a toast on failure.
        showProgress("正在提交数据，请稍等！", true);
        childrenLogic.saveUserChildDetails(childrenInfo);
    }

    /**
     * 读取界面填写的儿童信息，详细地址含有分隔符时返回null
     */
    private ChildrenInfo getChildrenInfo() {
        ChildrenInfo childrenInfo = new ChildrenInfo();
        // A new filing has no child_code, so its record goes out without one. In view mode the
        // loaded code is kept, so the save applies to that child.
        if (!StringUtil.isNullOrEmpty(child_code)) {
            childrenInfo.setChild_code(child_code);
        }
        // Besides filling the record, these lines overwrite the activity's text fields, so any
        // later code sees the values from this call.
        childName = ed_child_name.getText().toString().trim();
        childBirthday = ed_child_birthday.getText().toString().trim();
        stationName = tv_bacteria_location.getText().toString().trim();
        if (tv_bacteria_location.getTag() != null) {
            stationCode = tv_bacteria_location.getTag().toString();
        }
        childGender = tv_child_gender.getText().toString().trim();
        childWeight = ed_child_weight.getText().toString().trim();
        childBloodType = tv_child_blood_type.getText().toString().trim();
        childCardNo = ed_child_card_no.getText().toString().trim();
        childBornHospital = ed_child_born_hospital.getText().toString().trim();
        childBornDoctor = ed_child_born_doctor.getText().toString().trim();
        childBornCardNo = ed_child_born_card_no.getText().toString().trim();
        childBornSituation = tv_child_born_situation.getText().toString().trim();
        childFatherName = ed_child_father_name.getText().toString().trim();
        childFatherWorkUnit = ed_child_father_work_unit.getText().toString().trim();
        childFatherIdCardNo = ed_child_father_id_card_no.getText().toString().trim();
        childMotherName = ed_child_mother_name.getText().toString().trim();
        childMotherWorkUnit = ed_child_mother_work_unit.getText().toString().trim();
        childMotherIdCardNo = ed_child_mother_id_card_no.getText().toString().trim();
        mobilePhone = ed_mobile_phone_no.getText().toString().trim();
        otherPhoneNo = ed_other_phone_no.getText().toString().trim();

        if (tv_select_huji_area.getTag() != null) {
            selectHujiArea = tv_select_huji_area.getTag().toString().trim();
        }
        if (!StringUtil.isNullOrEmpty(ed_child_huji_detail_address.getText().toString().trim())) {
            childHujiDetailAddress = ed_child_huji_detail_address.getText().toString().trim();
        } else {
            childHujiDetailAddress = " ";
        }
        if (tv_select_jiating_area.getTag() != null) {
            familyAddress = tv_select_jiating_area.getTag().toString().trim();
        }
        if (!StringUtil.isNullOrEmpty(ed_child_jiating_detail_address.getText().toString().trim())) {
            childJiatingDetailAddress = ed_child_jiating_detail_address.getText().toString().trim();
        } else {
            childJiatingDetailAddress = " ";
        }
        if (tv_child_postal_address.getTag() != null) {
            childPostalAddress = tv_child_postal_address.getTag().toString().trim();
        }
        if (!StringUtil.isNullOrEmpty(ed_child_postal_detail_address.getText().toString().trim())) {
            childPostalDetailAddress = ed_child_postal_detail_address.getText().toString().trim();
        } else {
            childPostalDetailAddress = " ";
        }
        emailAddress1 = ed_child_Email_address_1.getText().toString().trim();
        emailAddress2 = ed_child_Email_address_2.getText().toString().trim();
        childComment = ed_child_comment.getText().toString().trim();
        b001_date = ed_kjm_bacteria_date.getText().toString().trim();
        b063_date = ed_ygy_bacteria_date.getText().toString().trim();


        childrenInfo.setChild_name(childName);
        childrenInfo.setStation_code(stationCode);
        childrenInfo.setStation_name(stationName);
        childrenInfo.setChild_birth_date(childBirthday);
        // Codes come from the code fields kept by the choice dialog or setChildInfo, while the
        // matching names are read from the views' text.
        childrenInfo.setChild_sex(childGenderCode);
        childrenInfo.setChild_sex_name(childGender);
        childrenInfo.setChild_birth_weight(childWeight);
        childrenInfo.setChild_blood_type(childBloodTypeCode);
        childrenInfo.setChild_blood_type_name(childBloodType);
        childrenInfo.setChild_id_card(childCardNo);
        childrenInfo.setChild_birth_hospital(childBornHospital);
        childrenInfo.setChild_birth_doctor(childBornDoctor);
        childrenInfo.setChild_birth_code(childBornCardNo);
        childrenInfo.setChild_birth_status_name(childBornSituation);
        childrenInfo.setChild_birth_status(childBornSituationCode);
        childrenInfo.setChild_parent_name(childFatherName);
        childrenInfo.setChild_parent_company(childFatherWorkUnit);
        childrenInfo.setChild_parent_id_card(childFatherIdCardNo);
        childrenInfo.setChild_monther_name(childMotherName);
        childrenInfo.setChild_monther_company(childMotherWorkUnit);
        childrenInfo.setChild_monther_id_card(childMotherIdCardNo);
        childrenInfo.setChild_mobile_number(mobilePhone);
        childrenInfo.setChild_phone_number(otherPhoneNo);

        // The three details are checked in the order household, family, postal, and only the first
        // one holding the separator is reported. For example, a family detail of "3号楼.2单元" returns
        // null with the family toast, and no address is set on the record.
        if (!StringUtil.isNullOrEmpty(childHujiDetailAddress) && (childHujiDetailAddress.contains(SPLITE))) {
            showToast("户籍详细地址不能包含.符号");
            return null;
        } else if (!StringUtil.isNullOrEmpty(childJiatingDetailAddress) && (childJiatingDetailAddress.contains(SPLITE))) {
            showToast("家庭详细地址不能包含.符号");
            return null;
        } else if (!StringUtil.isNullOrEmpty(childPostalDetailAddress) && (childPostalDetailAddress.contains(SPLITE))) {
            showToast("通讯详细地址不能包含.符号");
            return null;
        } else {
            // Household and postal addresses are always joined. With no area chosen and an empty
            // detail, both parts still hold " ", so the result is " . ".
            String residence_address = selectHujiArea + SPLITE + childHujiDetailAddress;
            String child_address = null;
            // The family address is the only one left null when a part is missing, and
            // submitChildInfo then rejects it.
            if (!StringUtil.isNullOrEmpty(familyAddress) && !StringUtil.isNullOrEmpty(childJiatingDetailAddress)) {
                child_address = familyAddress + SPLITE + childJiatingDetailAddress;
            }
            String post_address = childPostalAddress + SPLITE + childPostalDetailAddress;

            childrenInfo.setChild_residence_address(residence_address);//儿童户籍地址
            childrenInfo.setChild_address(child_address);//儿童家庭地址
            childrenInfo.setChild_post_address(post_address);//儿童通信地址
            childrenInfo.setChild_email_1(emailAddress1);//邮箱地址1
            childrenInfo.setChild_email_2(emailAddress2);//邮箱地址2
            childrenInfo.setChild_remark(childComment);//儿童备注
            childrenInfo.setB001_date(b001_date);//卡介苗接种日期
            childrenInfo.setB063_date(b063_date);//乙肝苗接种日期
            return childrenInfo;
        }

    }

    /**
     * resultCode is not checked, so any returned Intent with data is applied. For the address
     * pickers, the shown text and the tag, from which the saved address is built, drop the dots of
     * the returned area name, so that the saved address splits back into area and detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_BACTERIA_LOCATION_REQUEST_CODE:
                if (data != null) {
                    // The station name becomes the shown text and its code becomes the tag, which
                    // getChildrenInfo reads back as stationCode.
                    inoculationPointInfo = (InoculationPointInfo) data.getSerializableExtra("InoculationPointInfo");
                    if (inoculationPointInfo != null) {
                        tv_bacteria_location.setText(inoculationPointInfo.getStation_name());
                        tv_bacteria_location.setTag(inoculationPointInfo.getStation_code());
                    }
                }
                break;
            case ACTION_HUJI_REQUEST_CODE:
                if (data != null) {
                    // All three address pickers return the same "InoculationPointAreaInfo" extra,
                    // so only the request code decides which view receives it.
                    InoculationPointAreaInfo inoculationPointAreaInfo = (InoculationPointAreaInfo) data.getSerializableExtra("InoculationPointAreaInfo");
                    String areaName = inoculationPointAreaInfo.getStation_area_name();
                    tv_select_huji_area.setText(areaName.replace(SPLITE, ""));
                    tv_select_huji_area.setTag(areaName.replace(SPLITE, ""));
                }
                break;
            case ACTION_JIATING_REQUEST_CODE:
                if (data != null) {
                    InoculationPointAreaInfo inoculationPointAreaInfo = (InoculationPointAreaInfo) data.getSerializableExtra("InoculationPointAreaInfo");
                    String areaName = inoculationPointAreaInfo.getStation_area_name();
                    tv_select_jiating_area.setText(areaName.replace(SPLITE, ""));
                    tv_select_jiating_area.setTag(areaName.replace(SPLITE, ""));
                }
                break;
            case ACTION_TONGXUN_REQUEST_CODE:
                if (data != null) {
                    InoculationPointAreaInfo inoculationPointAreaInfo = (InoculationPointAreaInfo) data.getSerializableExtra("InoculationPointAreaInfo");
                    String areaName = inoculationPointAreaInfo.getStation_area_name();
                    tv_child_postal_address.setText(areaName.replace(SPLITE, ""));
                    tv_child_postal_address.setTag(areaName.replace(SPLITE, ""));
                }
                break;

            default:
                break;
        }
    }
    /**
     * 选择儿童信息（血型，出生类型，性别)dialog
     *
     */
    @SuppressLint("NewApi")
    private void showSelectDialog(String title, final String[] items) {
        // This Builder constructor and THEME_HOLO_LIGHT need API level 11, and the
        // @SuppressLint("NewApi") above silences lint's warning about them.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Any other index leaves every view and code unchanged.
                switch (SELECT_TYPE_INDEX) {
                    case SELECT_TYPE_GENDER:
                        tv_child_gender.setText(GENDER_TYPE[position]);
                        childGenderCode = GENDER_TYPE_CODE[position];
                        break;
                    case SELECT_TYPE_BLOOD:
                        tv_child_blood_type.setText(BLOOD_TYPE[position]);
                        childBloodTypeCode = BLOOD_TYPE_CODE[position];
                        break;
                    case SELECT_TYPE_BORN_SITUATION:
                        tv_child_born_situation.setText(BORN_SITUATION_TYPE[position]);
                        childBornSituationCode = BORN_SITUATION_TYPE_CODE[position];
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added, and month and day are padded to two
        // digits. For example, year 2021, monthOfYear 0 and day 7 give "2021-01-07", matching the
        // yyyy-MM-dd pattern used to parse dates back from the fields.
        String birthday = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d;
        long l0 = 0;
        long l1 = 0;
        // l0 is local midnight of the picked day and l1 is the current time, so picking today
        // passes the not-after-today checks. If parsing failed, both would stay 0 and compare
        // equal.
        try {
            d = sdf.parse(birthday);
            l0 = d.getTime();
            Date nowd = new Date(System.currentTimeMillis());
            l1 = nowd.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // onClick set DATE_TYPE to the id of the button tied to the field. A rejected birthday
        // clears the birthday field, while a rejected vaccine date leaves its field as it was.
        switch (DATE_TYPE) {
            case R.id.btn_date:
                // A birthday must not be after now, nor after either vaccine date already filled
                // in. The same day passes, since both sides are midnight of their day.
                if (l0 > l1) {
                    showToast("出生日期不能大于当前系统日期");
                    ed_child_birthday.setText("");
                    return;
                }
                // If a vaccine field's text does not parse with the pattern, the ParseException is
                // caught and that comparison is skipped.
                if (!StringUtil.isNullOrEmpty(ed_kjm_bacteria_date.getText().toString().trim())) {
                    try {
                        d = sdf.parse(ed_kjm_bacteria_date.getText().toString().trim());
                        long kjm = d.getTime();
                        if (l0 > kjm) {
                            showToast("出生日期不能大于卡介苗接种日期");
                            ed_child_birthday.setText("");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtil.isNullOrEmpty(ed_ygy_bacteria_date.getText().toString().trim())) {
                    try {
                        d = sdf.parse(ed_ygy_bacteria_date.getText().toString().trim());
                        long ygy = d.getTime();
                        if (l0 > ygy) {
                            showToast("出生日期不能大于乙肝1接种日期");
                            ed_child_birthday.setText("");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                ed_child_birthday.setText(birthday);
                break;
            case R.id.btn_kjm_date:

                // A vaccine date can be picked only after the birthday, because it must fall
                // between the birthday and today. With a birthday of 2021-01-07, picking
                // 2021-01-06 is rejected and 2021-01-07 is accepted.
                if (StringUtil.isNullOrEmpty(ed_child_birthday.getText().toString().trim())) {
                    showToast("请选择儿童出生日期");
                    return;
                }
                try {
                    d = sdf.parse(ed_child_birthday.getText().toString().trim());
                    long birth = d.getTime();
                    if (l0 < birth) {
                        showToast("卡介苗接种日期不能小于出生日期");
                        return;
                    } else if (l0 > l1) {
                        showToast("卡介苗接种日期不能大于当前系统日期");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ed_kjm_bacteria_date.setText(birthday);
                break;
            case R.id.btn_ygy_date:
                // The same rules as the kjm date above apply here to the ygy date field, with its
                // own messages.
                if (StringUtil.isNullOrEmpty(ed_child_birthday.getText().toString().trim())) {
                    showToast("请选择儿童出生日期");
                    return;
                }
                try {
                    d = sdf.parse(ed_child_birthday.getText().toString().trim());
                    long birth = d.getTime();
                    if (l0 < birth) {
                        showToast("乙肝1接种日期不能小于出生日期");
                        return;
                    } else if (l0 > l1) {
                        showToast("乙肝1接种日期不能大于当前系统日期");
                        return;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ed_ygy_bacteria_date.setText(birthday);
                break;
            default:
                break;
        }

    }
    /**
     * 设置view是否可编辑  true 可编辑   false不可编辑
     * @param enable
     */
    private void setViewEnableStatus(boolean enable) {
        ed_child_name.setEnabled(enable);
        ed_child_birthday.setEnabled(enable);
        btn_date.setEnabled(enable);
        tv_child_gender.setEnabled(enable);
        ed_child_weight.setEnabled(enable);
        tv_child_blood_type.setEnabled(enable);
        ed_child_card_no.setEnabled(enable);
        ed_child_born_hospital.setEnabled(enable);
        ed_child_born_doctor.setEnabled(enable);
        ed_child_born_card_no.setEnabled(enable);
        tv_child_born_situation.setEnabled(enable);
        ed_child_father_name.setEnabled(enable);
        ed_child_father_work_unit.setEnabled(enable);
        ed_child_father_id_card_no.setEnabled(enable);
        ed_child_mother_name.setEnabled(enable);
        ed_child_mother_work_unit.setEnabled(enable);
        ed_child_mother_id_card_no.setEnabled(enable);
        ed_mobile_phone_no.setEnabled(enable);
        ed_other_phone_no.setEnabled(enable);
        tv_select_huji_area.setEnabled(enable);
        ed_child_huji_detail_address.setEnabled(enable);
        tv_select_jiating_area.setEnabled(enable);
        ed_child_jiating_detail_address.setEnabled(enable);
        tv_child_postal_address.setEnabled(enable);
        ed_child_postal_detail_address.setEnabled(enable);
        ed_child_Email_address_1.setEnabled(enable);
        ed_child_Email_address_2.setEnabled(enable);
        btn_kjm_date.setEnabled(enable);
        btn_ygy_date.setEnabled(enable);
        ed_child_comment.setEnabled(enable);

        if (enable == false) {
            btn_submit.setVisibility(View.GONE);
        }

        ll_edit_view.setVisibility(enable == true ? View.GONE : View.VISIBLE);
    }
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);

        switch (msg.what) {
            case 2014:
                //获取儿童详细信息成功
                childrenDetailInfo = (ChildrenInfo) msg.obj;
                if (childrenDetailInfo != null) {
                    setChildInfo(childrenDetailInfo);
                    onLoadingSuccess();
                } else {
                    onLoadingFailure("暂无该儿童详细信息");
                }

                break;
            case 2015:
                //获取儿童详细信息失败
                String getFailuremessage = "获取儿童信息失败，请点击重试！";
                if (msg.obj != null) {
                    getFailuremessage = msg.obj.toString();
                }
                onLoadingFailure(getFailuremessage);

                break;
            case 2016:
                //提交成功
                String message = "提交成功";
                if (msg.obj != null) {
                    // On save success msg.obj is cast to InfoResult, and its message replaces the
                    // default when not empty. The screen then closes.
                    InfoResult result = (InfoResult) msg.obj;
                    if (!StringUtil.isNullOrEmpty(result.getMessage())) {
                        message = result.getMessage();
                    }
                }
                showToast(message);
                finish();
                break;
            case 2017:
                //提交失败
                String errorMessage = "提交失败，请重试！";
                // On save failure msg.obj is cast to String, and the screen stays open so the form
                // can be corrected and sent again.
                if (msg.obj != null && !StringUtil.isNullOrEmpty((String) msg.obj)) {
                    errorMessage = (String) msg.obj;
                }
                showToast(errorMessage);
                break;

            case 2018:
                //删除成功
                String deleteSuccessMessage = "删除成功";
                if (msg.obj != null) {
                    deleteSuccessMessage = msg.obj.toString();
                }
                // After the delete succeeds through ChildrenLogic, the child is also removed from
                // the ChildrenDBHelper store by child_code with a fixed second argument, and then
                // the screen closes.
                ChildrenDBHelper.getInstance().delete(child_code,"330105000000");
                showToast(deleteSuccessMessage);
                finish();
                break;
            case 2019:
                //删除失败
                String deleteFailureMessage = "删除失败";
                if (msg.obj != null) {
                    deleteFailureMessage = msg.obj.toString();
                }
                // On delete failure the screen stays open with the record still shown.
                showToast(deleteFailureMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 显示详细信息
     * @param childrenInfo
     */
    private void setChildInfo(ChildrenInfo childrenInfo) {
        oldmobilePhone = childrenInfo.getChild_mobile_number();//编辑时保存原设置的移动电话
        oldotherPhoneNo = childrenInfo.getChild_phone_number();//编辑时保存原设置的固定电话号码
        tv_bacteria_location.setText(childrenInfo.getStation_name());
        tv_bacteria_location.setTag(childrenInfo.getStation_code());
        ed_child_name.setText(childrenInfo.getChild_name());
        ed_child_birthday.setText(childrenInfo.getChild_birth_date());
        tv_child_gender.setText(childrenInfo.getChild_sex_name());
        childGenderCode = childrenInfo.getChild_sex();
        ed_child_weight.setText(childrenInfo.getChild_birth_weight());
        tv_child_blood_type.setText(childrenInfo.getChild_blood_type_name());
        childBloodTypeCode = childrenInfo.getChild_blood_type();
        ed_child_card_no.setText(childrenInfo.getChild_id_card());
        ed_child_born_hospital.setText(childrenInfo.getChild_birth_hospital());
        ed_child_born_doctor.setText(childrenInfo.getChild_birth_doctor());
        ed_child_born_card_no.setText(childrenInfo.getChild_birth_code());
        tv_child_born_situation.setText(childrenInfo.getChild_birth_status_name());
        childBornSituationCode = childrenInfo.getChild_birth_status();
        ed_child_father_name.setText(childrenInfo.getChild_parent_name());
        ed_child_father_work_unit.setText(childrenInfo.getChild_parent_company());
        ed_child_father_id_card_no.setText(childrenInfo.getChild_parent_id_card());
        ed_child_mother_name.setText(childrenInfo.getChild_monther_name());
        ed_child_mother_work_unit.setText(childrenInfo.getChild_monther_company());
        ed_child_mother_id_card_no.setText(childrenInfo.getChild_monther_id_card());
        ed_mobile_phone_no.setText(childrenInfo.getChild_mobile_number());
        ed_other_phone_no.setText(childrenInfo.getChild_phone_number());


        // 户籍地址
        String hujiAddress = childrenInfo.getChild_residence_address();
        // Each address is split on "\\.", the escaped regex form of the separator. "西湖区.文三路1号"
        // gives an area and a detail. "西湖区." gives one part, since split drops trailing empty
        // strings, so only the area is set. ".文三路1号" gives an empty area, which is skipped, and a
        // detail. Text without a dot goes into the detail field whole. Text with more than one
        // dot, such as "a.b.c", matches no case and fills neither view.
        if (!StringUtil.isNullOrEmpty(hujiAddress) && hujiAddress.contains(SPLITE)) {
            if (hujiAddress.split("\\" + SPLITE).length == 2) {
                if (!StringUtil.isNullOrEmpty(hujiAddress.split("\\" + SPLITE)[0])) {
                    // The tag is set along with the text so that a later save reads the loaded
                    // area back in getChildrenInfo.
                    tv_select_huji_area.setText(hujiAddress.split("\\" + SPLITE)[0]);
                    tv_select_huji_area.setTag(hujiAddress.split("\\" + SPLITE)[0]);
                }

                if (!StringUtil.isNullOrEmpty(hujiAddress.split("\\" + SPLITE)[1])) {
                    ed_child_huji_detail_address.setText(hujiAddress.split("\\" + SPLITE)[1]);
                }

            } else if ((hujiAddress.split("\\" + SPLITE).length == 1) && hujiAddress.endsWith(SPLITE)) {
                if (!StringUtil.isNullOrEmpty(hujiAddress.split("\\" + SPLITE)[0])) {
                    tv_select_huji_area.setText(hujiAddress.split("\\" + SPLITE)[0]);
                    tv_select_huji_area.setTag(hujiAddress.split("\\" + SPLITE)[0]);
                }
            }

        } else if (!StringUtil.isNullOrEmpty(hujiAddress) && !hujiAddress.contains(SPLITE)) {
            ed_child_huji_detail_address.setText(hujiAddress);
        }

        // 家庭地址
        String jiatingAddress = childrenInfo.getChild_address();
        // The family address is parsed with the same cases as the household address above.
        if (!StringUtil.isNullOrEmpty(jiatingAddress) && jiatingAddress.contains(SPLITE)) {
            if (jiatingAddress.split("\\" + SPLITE).length == 2) {
                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\" + SPLITE)[0])) {
                    tv_select_jiating_area.setText(jiatingAddress.split("\\" + SPLITE)[0]);
                    tv_select_jiating_area.setTag(jiatingAddress.split("\\" + SPLITE)[0]);
                }

                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\" + SPLITE)[1])) {
                    ed_child_jiating_detail_address.setText(jiatingAddress.split("\\" + SPLITE)[1]);
                }

            } else if ((jiatingAddress.split("\\" + SPLITE).length == 1) && jiatingAddress.endsWith(SPLITE)) {
                if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\" + SPLITE)[0])) {
                    tv_select_jiating_area.setText(jiatingAddress.split("\\" + SPLITE)[0]);
                    tv_select_jiating_area.setTag(jiatingAddress.split("\\" + SPLITE)[0]);
                }
            }

        } else if (!StringUtil.isNullOrEmpty(jiatingAddress) && !jiatingAddress.contains(SPLITE)) {
            ed_child_jiating_detail_address.setText(jiatingAddress);
        }

        //通讯地址
        String tongxunAddress = childrenInfo.getChild_post_address();
        // The postal address is parsed with the same cases as the household address above.
        if (!StringUtil.isNullOrEmpty(tongxunAddress) && tongxunAddress.contains(SPLITE)) {
            if (tongxunAddress.split("\\" + SPLITE).length == 2) {
                if (!StringUtil.isNullOrEmpty(tongxunAddress.split("\\" + SPLITE)[0])) {
                    tv_child_postal_address.setText(tongxunAddress.split("\\" + SPLITE)[0]);
                    tv_child_postal_address.setTag(tongxunAddress.split("\\" + SPLITE)[0]);
                }

                if (!StringUtil.isNullOrEmpty(tongxunAddress.split("\\" + SPLITE)[1])) {
                    ed_child_postal_detail_address.setText(tongxunAddress.split("\\" + SPLITE)[1]);
                }

            } else if ((tongxunAddress.split("\\" + SPLITE).length == 1) && tongxunAddress.endsWith(SPLITE)) {
                if (!StringUtil.isNullOrEmpty(tongxunAddress.split("\\" + SPLITE)[0])) {
                    tv_child_postal_address.setText(tongxunAddress.split("\\" + SPLITE)[0]);
                    tv_child_postal_address.setTag(tongxunAddress.split("\\" + SPLITE)[0]);
                }
            }

        } else if (!StringUtil.isNullOrEmpty(tongxunAddress) && !tongxunAddress.contains(SPLITE)) {
            ed_child_postal_detail_address.setText(tongxunAddress);
        }

        // Emails, remark and both vaccine dates are copied in directly, without the checks
        // onDateSet applies to picked dates.
        ed_child_Email_address_1.setText(childrenInfo.getChild_email_1());
        ed_child_Email_address_2.setText(childrenInfo.getChild_email_2());
        ed_child_comment.setText(childrenInfo.getChild_remark());
        ed_kjm_bacteria_date.setText(childrenInfo.getB001_date());
        ed_ygy_bacteria_date.setText(childrenInfo.getB063_date());
    }

}
