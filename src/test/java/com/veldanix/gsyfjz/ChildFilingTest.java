/*
 * Covers self-filing a child from the bind screen. The first test submits the full form
 * (vaccination point, birth and vaccine dates, gender, weight, phone and three addresses), reopens
 * the child from the children list to compare every stored field, and then saves an edit of the
 * weight. The second test runs the date checks, which fire as soon as a date is picked, and then
 * the submit checks one field at a time, in the order the screen applies them.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.ChildSteps.says;
import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;


import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A child's self-filing from the bind screen; the filed child in the children list. */
@RunWith(RobolectricTestRunner.class)
public class ChildFilingTest {

	/**
	 * Province, city and district joined with no separator, which is how an area field shows the
	 * three names picked on the area screens.
	 */
	private static final String AREA = "浙江省杭州市拱墅区";
	@Rule
	public final Device d = new Device();

	@Test
	public void filedChildIsListedAndReopensWithItsDetailsAndAddresses() {
		LocalDate birth = LocalDate.now().minusDays(30);
		Activity filing = ChildSteps.openFiling(d);
		d.tap(filing, R.id.tv_bacteria_location);
		ChildSteps.pick(d, "拱宸桥片区", "小河街道社区卫生服务中心");
		d.type(filing, R.id.ed_child_name, "钱多多");
		d.tap(filing, R.id.ed_child_birthday);
		ChildSteps.pickDate(d, birth);
		d.tap(filing, R.id.tv_child_gender);
		((AlertDialog) d.dialog()).getListView().performItemClick(null, 1, 1);
		d.type(filing, R.id.ed_child_weight, "3200");
		d.type(filing, R.id.ed_mobile_phone_no, "13712345678");
		d.tap(filing, R.id.tv_select_huji_area);
		ChildSteps.pick(d, "浙江省", "杭州市", "拱墅区");
		d.type(filing, R.id.ed_child_huji_detail_address, "大关路1号");
		d.tap(filing, R.id.tv_select_jiating_area);
		ChildSteps.pick(d, "浙江省", "杭州市", "拱墅区");
		d.type(filing, R.id.ed_child_jiating_detail_address, "湖墅南路2号");
		d.tap(filing, R.id.tv_child_postal_address);
		ChildSteps.pick(d, "浙江省", "杭州市", "拱墅区");
		d.type(filing, R.id.ed_child_postal_detail_address, "莫干山路3号");
		// A BCG date equal to the birth date is accepted, while earlier dates are refused in the
		// checks test.
		d.tap(filing, R.id.btn_kjm_date);
		ChildSteps.pickDate(d, birth);
		assertEquals(AREA, text(filing, R.id.tv_select_jiating_area));
		d.tap(filing, R.id.btn_submit);
		// A successful filing both shows its toast and closes the form.
		d.until("the child filed", () -> "建档成功".equals(d.toast()) && filing.isFinishing());

		Activity filed = ChildSteps.openChild(d, ChildSteps.openChildren(d), "钱多多");
		assertEquals("小河街道社区卫生服务中心", text(filed, R.id.tv_bacteria_location));
		assertEquals(birth.toString(), text(filed, R.id.ed_child_birthday));
		assertEquals("女", text(filed, R.id.tv_child_gender));
		assertEquals(birth.toString(), text(filed, R.id.ed_kjm_bacteria_date));
		assertEquals(AREA, text(filed, R.id.tv_select_huji_area));
		assertEquals("大关路1号", text(filed, R.id.ed_child_huji_detail_address));
		assertEquals(AREA, text(filed, R.id.tv_select_jiating_area));
		assertEquals("湖墅南路2号", text(filed, R.id.ed_child_jiating_detail_address));
		assertEquals(AREA, text(filed, R.id.tv_child_postal_address));
		assertEquals("莫干山路3号", text(filed, R.id.ed_child_postal_detail_address));

		// Puts the record into edit mode before a field is changed.
		d.tap(filed, R.id.ll_edit_filing);
		d.type(filed, R.id.ed_child_weight, "3300");
		d.tap(filed, R.id.tv_confirm);
		d.until("the change saved", filed::isFinishing);
		// Saving finishes the child screen, so the list is on top again and the child is reopened
		// from it.
		Activity changed = ChildSteps.openChild(d, d.top(), "钱多多");
		assertEquals("3300", text(changed, R.id.ed_child_weight));
		// Editing the weight leaves the filed gender unchanged.
		assertEquals("女", text(changed, R.id.tv_child_gender));
	}

	@Test
	public void filingChecksTellWhatIsWrong() {
		LocalDate today = LocalDate.now(), birth = today.minusDays(30);
		Activity filing = ChildSteps.openFiling(d);
		// A BCG date picked before any birth date is refused.
		d.tap(filing, R.id.btn_kjm_date);
		ChildSteps.pickDate(d, birth);
		assertEquals("请选择儿童出生日期", d.toast());
		d.tap(filing, R.id.btn_date);
		ChildSteps.pickDate(d, today.plusDays(1));
		assertEquals("出生日期不能大于当前系统日期", d.toast());
		d.tap(filing, R.id.btn_date);
		ChildSteps.pickDate(d, birth);
		d.tap(filing, R.id.btn_kjm_date);
		ChildSteps.pickDate(d, birth.minusDays(1));
		assertEquals("卡介苗接种日期不能小于出生日期", d.toast());
		d.tap(filing, R.id.btn_kjm_date);
		ChildSteps.pickDate(d, today.plusDays(1));
		assertEquals("卡介苗接种日期不能大于当前系统日期", d.toast());
		d.tap(filing, R.id.btn_ygy_date);
		ChildSteps.pickDate(d, birth.minusDays(1));
		assertEquals("乙肝1接种日期不能小于出生日期", d.toast());
		d.tap(filing, R.id.btn_kjm_date);
		ChildSteps.pickDate(d, birth.plusDays(10));
		// The BCG date ten days after birth is accepted; the birth date then moved to the day
		// after it is refused.
		d.tap(filing, R.id.btn_date);
		ChildSteps.pickDate(d, birth.plusDays(11));
		assertEquals("出生日期不能大于卡介苗接种日期", d.toast());
		// The refused birth date empties the field rather than restoring the date accepted
		// earlier.
		assertEquals("", text(filing, R.id.ed_child_birthday));

		// From here, each tap reports only the first field that fails, so these steps follow the
		// screen's order of checks.
		says(d, filing, R.id.btn_submit, "选择接种点");
		d.tap(filing, R.id.tv_bacteria_location);
		ChildSteps.pick(d, "米市巷片区", "米市巷街道社区卫生服务中心");
		says(d, filing, R.id.btn_submit, "请选择儿童出生日期");
		d.tap(filing, R.id.btn_date);
		ChildSteps.pickDate(d, birth);
		d.type(filing, R.id.ed_child_weight, "299");
		says(d, filing, R.id.btn_submit, "出生体重范围为300~32766");
		// 299 fails and 300 passes, so the lower bound of the weight range is inclusive.
		d.type(filing, R.id.ed_child_weight, "300");
		says(d, filing, R.id.btn_submit, "请输入移动电话");
		// A ten-digit number is refused as a mobile number.
		d.type(filing, R.id.ed_mobile_phone_no, "1371234567");
		says(d, filing, R.id.btn_submit, "请输入正确的移动电话");
		d.type(filing, R.id.ed_mobile_phone_no, "13712345678");
		d.type(filing, R.id.ed_other_phone_no, "0571-8888*");
		says(d, filing, R.id.btn_submit, "请输入正确的固定电话");
		// An empty landline passes, so that field is optional.
		d.type(filing, R.id.ed_other_phone_no, "");
		says(d, filing, R.id.btn_submit, "请选择家庭地址区县");
		d.tap(filing, R.id.tv_select_jiating_area);
		ChildSteps.pick(d, "上海市", "上海市", "黄浦区");
		d.type(filing, R.id.ed_child_jiating_detail_address, "南京东路1.5号");
		says(d, filing, R.id.btn_submit, "家庭详细地址不能包含.符号");
		d.type(filing, R.id.ed_child_jiating_detail_address, "南京东路1号");
		d.type(filing, R.id.ed_child_huji_detail_address, "大关路1.5号");
		says(d, filing, R.id.btn_submit, "户籍详细地址不能包含.符号");
		// Emptied again: the household address detail may be left blank.
		d.type(filing, R.id.ed_child_huji_detail_address, "");
		d.type(filing, R.id.ed_child_card_no, "330105202401010001");
		says(d, filing, R.id.btn_submit, "请输入正确的身份证号");
		// No check let the form through, so the filing screen is still on top.
		assertEquals(filing, d.top());
	}
}
