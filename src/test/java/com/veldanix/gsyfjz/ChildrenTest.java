/*
 * Manages children from the Mine page's list. One test sets a bound child's photo from the album
 * and checks it is stored. Another edits and deletes a self-filed child. A third changes a bound
 * child's address and unbinds the child after a warning about its booking, and the last walks a
 * bound child's edit checks. save and remove hold the shared endings: each waits for the child
 * screen to close and for the list to be back on top, and remove then waits for an empty list,
 * which works because every test has just one child.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.ChildSteps.says;
import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;

import java.io.File;
import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The children list from the Mine page; a child's photo; a filed child and a bound child managed. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void aChildsPhotoFromTheAlbumIsShownAndKept() throws Exception {
		d.registerNewUser();
		ChildSteps.bind(d, d.top(), "330105100000000022", LocalDate.now().minusDays(250));
		Activity list = ChildSteps.openChildren(d);
		ListView rows = (ListView) list.findViewById(R.id.lv_children);
		// Waits for the single row, so that getChildAt(0) returns a view.
		d.until("the child listed", () -> rows.getChildCount() == 1);
		ImageView photo = (ImageView) rows.getChildAt(0).findViewById(R.id.child_photo);
		// Kept to prove later that a new drawable replaced this one.
		Drawable before = photo.getDrawable();
		d.tap(photo);
		((AlertDialog) d.dialog()).getListView().performItemClick(null, 0, 0);
		// Answers the album pick with the image from Pictures.album, then the crop request with an
		// empty Intent.
		Pictures.answer(d, list, Intent.ACTION_PICK, Pictures.album(list));
		Pictures.answer(d, list, "com.android.camera.action.CROP", new Intent());
		assertTrue(photo.getDrawable() instanceof BitmapDrawable && photo.getDrawable() != before);
		// Reads the photo's local path back through ChildrenDBHelper for this user and child code;
		// the file there must not be empty.
		String kept = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), "330105100000000022").getPhotoLocalUrl();
		assertTrue(kept != null && new File(kept).length() > 0);
	}

	@Test
	public void filedChildIsViewedEditedAndDeleted() {
		Activity filing = ChildSteps.openFiling(d);
		d.tap(filing, R.id.tv_bacteria_location);
		ChildSteps.pick(d, "拱宸桥片区", "拱宸桥街道社区卫生服务中心");
		d.type(filing, R.id.ed_child_name, "周小北");
		d.tap(filing, R.id.btn_date);
		ChildSteps.pickDate(d, LocalDate.now().minusDays(60));
		d.type(filing, R.id.ed_mobile_phone_no, "13712340000");
		d.tap(filing, R.id.tv_select_jiating_area);
		ChildSteps.pick(d, "浙江省", "杭州市", "拱墅区");
		d.type(filing, R.id.ed_child_jiating_detail_address, "丽水路9号");
		d.tap(filing, R.id.btn_submit);
		d.until("the child filed", () -> "建档成功".equals(d.toast()));

		Activity list = ChildSteps.openChildren(d);
		Activity filed = ChildSteps.openChild(d, list, "周小北");
		// In view mode the name field is disabled.
		assertFalse(filed.findViewById(R.id.ed_child_name).isEnabled());
		d.tap(filed, R.id.ll_edit_filing);
		d.type(filed, R.id.ed_mobile_phone_no, "13712341111");
		save(filed, list);
		Activity again = ChildSteps.openChild(d, list, "周小北");
		assertEquals("13712341111", text(again, R.id.ed_mobile_phone_no));
		assertEquals("拱宸桥街道社区卫生服务中心", text(again, R.id.tv_bacteria_location));
		assertEquals("浙江省杭州市拱墅区", text(again, R.id.tv_select_jiating_area));
		assertEquals("丽水路9号", text(again, R.id.ed_child_jiating_detail_address));
		// A filed child gets the plain delete question.
		remove(again, list, "是否删除此儿童?");
		assertEquals("删除成功", d.toast());
	}

	@Test
	public void boundChildsAddressIsEditedAndTheChildUnboundAfterTheBookingWarning() {
		d.registerNewUser();
		ChildSteps.bind(d, d.top(), "330105100000000066", LocalDate.now().minusDays(120));
		Activity list = ChildSteps.openChildren(d);
		// The bound code brings a child whose name and family address come from the registry data,
		// which the next lines check.
		Activity child = ChildSteps.openChild(d, list, "孙小满");
		assertEquals("浙江省杭州市拱墅区", text(child, R.id.tv_select_jiating_area));
		assertEquals("湖州街66号", text(child, R.id.ed_child_jiating_detail_address));
		d.tap(child, R.id.ll_edit_filing);
		d.tap(child, R.id.tv_select_jiating_area);
		ChildSteps.pick(d, "上海市", "上海市", "黄浦区");
		d.type(child, R.id.ed_child_jiating_detail_address, "南京东路66号");
		d.type(child, R.id.ed_mobile_phone_no, "13712346666");
		save(child, list);
		Activity again = ChildSteps.openChild(d, list, "孙小满");
		assertEquals("13712346666", text(again, R.id.ed_mobile_phone_no));
		assertEquals("上海市上海市黄浦区", text(again, R.id.tv_select_jiating_area));
		assertEquals("南京东路66号", text(again, R.id.ed_child_jiating_detail_address));
		// This bound child has a booking, so removal asks the booking question and ends with the
		// unbind toast rather than the delete one.
		remove(again, list, "该儿童有预约记录，是否确认取消绑定？");
		assertEquals("解除绑定成功", d.toast());
	}

	@Test
	public void boundChildEditChecksTellWhatIsWrong() {
		d.registerNewUser();
		ChildSteps.bind(d, d.top(), "330105100000000055", LocalDate.now().minusDays(300));
		Activity child = ChildSteps.openChild(d, ChildSteps.openChildren(d), "赵安安");
		d.tap(child, R.id.ll_edit_filing);
		// The checks run in order: an empty mobile number, a ten-digit number starting with 2,
		// then a dot in the family address.
		d.type(child, R.id.ed_mobile_phone_no, "");
		says(d, child, R.id.tv_confirm, "请输入移动电话");
		d.type(child, R.id.ed_mobile_phone_no, "2371234567");
		says(d, child, R.id.tv_confirm, "请输入正确的移动电话");
		d.type(child, R.id.ed_mobile_phone_no, "13700000055");
		d.type(child, R.id.ed_child_jiating_detail_address, "丽水路55.1号");
		says(d, child, R.id.tv_confirm, "家庭详细地址不能包含.符号");
		// Every check failed, so the child screen stays on top.
		assertTrue(d.top() == child);
	}

	/** Saves the edited child; back on the list. */
	private void save(Activity child, Activity list) {
		d.tap(child, R.id.tv_confirm);
		// Requiring both the toast and the screen closing means a toast alone does not pass.
		d.until("the change saved", () -> "修改成功".equals(d.toast()) && child.isFinishing());
		assertTrue(d.top() == list);
	}

	/** Deletes or unbinds the child after the question; back on the list, which no longer has it. */
	private void remove(Activity child, Activity list, String question) {
		d.tap(child, R.id.ll_del_filing);
		ChildSteps.confirm(d, question);
		d.until("the child removed", child::isFinishing);
		assertTrue(d.top() == list);
		// An empty list counts as proof of removal only because the test has one child.
		d.until("the list without the child", () -> ((ListView) list.findViewById(R.id.lv_children)).getAdapter().getCount() == 0);
	}
}
