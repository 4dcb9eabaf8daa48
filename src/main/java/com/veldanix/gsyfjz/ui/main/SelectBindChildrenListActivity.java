/*
 * Lists children handed over by the caller and returns the code of the one tapped. The list
 * arrives as the parcelable array extra "chlidrenInfoList" and is read directly by the inner
 * adapter. Tapping a row sets RESULT_OK with a "child_code" extra and finishes the screen.
 */
package com.veldanix.gsyfjz.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;

import java.util.List;

public class SelectBindChildrenListActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private ListView lv_children;
	private List<ChildrenInfo> chlidrenInfoList;
	private ChildrenAdapter childrenAdapter;

	/**
	 * Left empty because this screen makes no logic requests and so needs no message handler.
	 */
	@Override
	protected void initLogics() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bind_children_list_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		lv_children = (ListView) findViewById(R.id.lv_children);
	}

	private void initValues() {
		setTitleBar(true, "选择儿童", false);
		// A missing extra leaves the list null, which the adapter shows as zero rows.
		chlidrenInfoList = getIntent().getParcelableArrayListExtra(
				"chlidrenInfoList");
		childrenAdapter = new ChildrenAdapter();
		lv_children.setAdapter(childrenAdapter);
	}

	private void registerListener() {
		lv_children.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// Reads the list by position directly, because the adapter's getItem returns null.
		data.putExtra("child_code", chlidrenInfoList.get(position)
				.getChild_code());
		setResult(RESULT_OK, data);
		finish();
	}

	class ChildrenAdapter extends BaseAdapter {

		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView is never asked for a position.
			return chlidrenInfoList == null ? 0 : chlidrenInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; callers go to chlidrenInfoList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and kept in the tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(
						SelectBindChildrenListActivity.this).inflate(
						R.layout.select_bind_children_list_item, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_birth_date = (TextView) convertView
						.findViewById(R.id.tv_birth_date);
				viewHolder.tv_child_code = (TextView) convertView
						.findViewById(R.id.tv_child_code);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row shows name, birth date and child code, taken from the list at the same
			// position.
			viewHolder.tv_name.setText(chlidrenInfoList.get(position)
					.getChild_name());
			viewHolder.tv_birth_date.setText(chlidrenInfoList.get(position)
					.getChild_birth_date());
			viewHolder.tv_child_code.setText(chlidrenInfoList.get(position)
					.getChild_code());
			return convertView;
		}

	}

	/**
	 * Holds the three text views of one row so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_birth_date;
		TextView tv_child_code;
	}
}
