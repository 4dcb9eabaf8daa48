/*
 * Walks the reminder settings from the Mine page for a newly registered user. The vibrate and ring
 * switches write straight to SharedPreferencesDBUtil, and the ring screen saves the chosen tone's
 * index. The push switch is stored in the local user table and on the server, as a fresh login
 * reply shows. AppJobsBase supplies the device rule and mine. The test gives Robolectric a default
 * notification tone and a media info provider so that the tone screen can load and play.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.Device.checked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.setting.RingSettingActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Reminder settings, push on the server, vibrate, ring and its tone on the device. */
public class SettingsTest extends AppJobsBase {

	@Test
	public void reminderSettingsAreStored() {
		String name = d.registerNewUser();
		MainPageUIActivity main = d.top();
		Activity settings = mine(main, R.id.rl_message_remind_setting);
		assertTrue(checked(settings, R.id.sb_message_remind));

		d.tap(settings, R.id.sb_vibrate_setting);
		assertTrue(SharedPreferencesDBUtil.getInstance().getIsVibrate());
		d.tap(settings, R.id.sb_ring_down_setting);
		assertTrue(SharedPreferencesDBUtil.getInstance().getIsRingDown());
		// A default tone address and a provider that answers every source with empty media info
		// let the ring screen list and play tones.
		RingtoneManager.setActualDefaultRingtoneUri(settings, RingtoneManager.TYPE_NOTIFICATION,
				Uri.parse("content://media/internal/audio/media/1"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		d.tap(settings, R.id.rl_ring_view);
		Activity ring = d.next();
		assertTrue(ring instanceof RingSettingActivity);
		ListView tones = (ListView) ring.findViewById(R.id.ring_lv);
		d.until("the tones", () -> tones.getChildCount() > 0);
		tones.performItemClick(tones.getChildAt(0), 0, 0);
		d.tap(ring, R.id.title_right_btn);
		assertEquals("提示音保存成功", d.toast());
		// The first row of the tone list is index 0.
		assertEquals(0, SharedPreferencesDBUtil.getInstance().getRingIndex());
		assertTrue(ring.isFinishing());
		d.tap(settings, R.id.rl_ring_view);
		ring = d.next();
		// Saving again without choosing a tone keeps index 0.
		d.tap(ring, R.id.title_right_btn);
		assertEquals(0, SharedPreferencesDBUtil.getInstance().getRingIndex());

		d.tap(settings, R.id.sb_message_remind);
		// The push change is stored after a reply, so this waits for the local user row to show it
		// switched off ("0").
		d.until("the push setting stored", () -> "0".equals(UserDBHelper.getInstance().query("330105000000").getRemind_is_push()));
		d.back();
		// Reopening the screen checks that the switch is drawn from the stored value, not left
		// from the earlier view.
		d.tap(main, R.id.rl_message_remind_setting);
		settings = d.next();
		assertFalse(checked(settings, R.id.sb_message_remind));

		// A fresh login reply carries the server's copy of the setting, which shows the change
		// reached the server.
		UserInfo account = (UserInfo) d.reply(userLogic -> userLogic.login(name, "secret1", null)).obj;
		assertEquals("0", account.getRemind_is_push());
	}
}
