/*
 * Lets the user choose a notification sound from a single-choice list and plays each tapped sound
 * as a preview. The checked row index is stored when the title bar's right button is pressed. The
 * adapter is built with the stored index, and the list starts with that same row checked. A tap
 * clears the adapter's map, puts only the tapped position in it and redraws the list. Row 0 plays
 * the default notification sound, and every other row plays the notification ringtone list entry
 * one place before it.
 */
package com.veldanix.gsyfjz.ui.setting;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

public class RingSettingActivity extends BasicActivity implements OnItemClickListener {

	private ListView listView;
	private RingAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_setting_layout);
		initViews();
		initValues();
		registerListener();
	}

	@Override
	protected void initLogics() {

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.ring_lv);
	}

	private void initValues() {
		setTitleBar(true, "消息提醒设置", true);
		rightBtn.setText("保存");
		
		// The stored index is given to the adapter here and also checked in the list below, so
		// both start from the saved choice.
		mAdapter = new RingAdapter(this, SharedPreferencesDBUtil.getInstance().getRingIndex());
		listView.setAdapter(mAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(SharedPreferencesDBUtil.getInstance().getRingIndex(), true);
	}

	private void registerListener() {
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			// The index comes from the single-choice mode set in initValues. If no row was tapped,
			// the stored index checked in initValues is saved again.
			SharedPreferencesDBUtil.getInstance().saveRingIndex(listView.getCheckedItemPosition());
			Toast.makeText(this, "提示音保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RingAdapter.ViewHolder mHolder = new RingAdapter.ViewHolder(parent);
		mHolder.imgbtn.setClickable(false);
		
		// Clearing before putting leaves the tapped position as the map's only entry: tapping row
		// 2 after row 5 leaves just 2 mapped to true.
		mAdapter.map.clear();
		mAdapter.map.put(position, true);
		mAdapter.notifyDataSetChanged();
		// Rows are offset by one into the ringtone list because row 0 is the system default, so
		// tapping row 3 plays ringtone 2.
		if(position ==0){
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);  
			Ringtone rt = RingtoneManager.getRingtone(this, uri);  
		    rt.play();
		}else{
			// A failure here is only printed, so the row stays marked even when nothing plays.
			try {
				RingtoneManager rm = new RingtoneManager(this);
				rm.setType(RingtoneManager.TYPE_NOTIFICATION);  
				// 先加载铃声列表，再按位置取铃声
				rm.getCursor();  
				rm.getRingtone(position-1).play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
