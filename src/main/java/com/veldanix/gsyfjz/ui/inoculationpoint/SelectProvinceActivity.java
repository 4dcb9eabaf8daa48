/*
 * Shows the areas under one parent area and walks the user down the area hierarchy, using one
 * instance of this activity per level. initValues asks CityLogic for the areas under the parent
 * passed in the Intent, or for the top-level list when there is none. The list arrives through
 * handleStateMessage on the handler that initLogics registers, and initValues relies on cityLogic
 * having been created there. Tapping a non-final area starts a new instance for result, carrying
 * the accumulated address. A level-3 tap returns an InoculationPointAreaInfo, and every instance
 * below it forwards that result and finishes.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.city.logic.CityLogic;
import com.veldanix.gsyfjz.logic.city.model.ProvinceInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 选择省份 
 */
public class SelectProvinceActivity extends BasicActivity implements AdapterView.OnItemClickListener{

	private final String TAG=SelectProvinceActivity.class.getSimpleName();
	private ListView districtListView;
	
	private CityLogic cityLogic;
	
	/**
	 * Stays null until the first success message, so the adapter first shows an empty list because
	 * getCount returns 0 for null.
	 */
	private List<ProvinceInfo> provinceInfosList;
	
	private ProvinceAdapter pointAdapter;
	
	@Override
	protected void initLogics() {
		cityLogic =new CityLogic();
		cityLogic.addHandler(getHandler());

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_inoculat_point_layout);
		initViews();
		initValues();
		registerListener();
	}

	
	/**
	 * 初始化view
	 */
	private void initViews() {
		districtListView=(ListView)findViewById(R.id.point_list);
		findViewById(R.id.ll_bottom_view).setVisibility(View.GONE);		//隐藏底部视图
	}

	
	/**
	 * The parent area picked on the previous screen. It is null on the first screen, where the
	 * title stays "选择省份" and the request is sent with a null code.
	 */
	private ProvinceInfo provinceInfo;
	/**
	 * 初始化设置值
	 */
	private void initValues() {
		provinceInfo=(ProvinceInfo)getIntent().getSerializableExtra("ProvinceInfo");
		String title = "选择省份";
		if(provinceInfo!=null){
			title = provinceInfo.getName();
		}
		setTitleBar(true, title, false);
		// provinceInfosList is still null here, so the list starts empty until handleStateMessage
		// supplies data.
		pointAdapter=new ProvinceAdapter(this, provinceInfosList);
		districtListView.setAdapter(pointAdapter);
		String cityCode = null;
		if(provinceInfo!=null){
			cityCode = provinceInfo.getCode();
		}
		// The answer comes back asynchronously as message 2104 or 2105 in handleStateMessage.
		cityLogic.getAllArea(cityCode);
	}

	
	/**
	 * 给控件添加监听事件
	 */
	private void registerListener() {
		districtListView.setOnItemClickListener(this);

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 ProvinceInfo provinceInfo=pointAdapter.getItem(position);
		 // An item whose level is null or empty is ignored, so tapping it does nothing.
		 if(!StringUtil.isNullOrEmpty(provinceInfo.getLevel())){
			 if(Integer.parseInt(provinceInfo.getLevel())==3){
				 //从Intent中获取上级地址address,拼接当前地区名称并以小数点结尾
				 final String address = getIntent().getStringExtra("address");
				 InoculationPointAreaInfo inoculationPointAreaInfo=new InoculationPointAreaInfo();
				 // The stored name is the full path ending in a dot; for example, address "A.B."
				 // plus area "C" gives "A.B.C.".
				 inoculationPointAreaInfo.setStation_area_name(address+provinceInfo.getName()+".");
				 inoculationPointAreaInfo.setStation_area_code(provinceInfo.getCode());
				 Intent data=new Intent();
				 data.putExtra("InoculationPointAreaInfo", inoculationPointAreaInfo);
				 setResult(RESULT_OK, data);
				 finish();
			 }else{
				 // Builds the path for the next level; for example, an empty address plus "A"
				 // gives "A.", and on the next screen "A." plus "B" gives "A.B.".
				 StringBuilder addressBuilder = new StringBuilder();
				 final String address = getIntent().getStringExtra("address");
				 if(!StringUtil.isNullOrEmpty(address)){
					 addressBuilder.append(address);
				 }
				 addressBuilder.append(provinceInfo.getName()+".");
				 //不是3级地址，则跳转到SelectProvinceActivity继续选择
				 Intent intent=new Intent(this,SelectProvinceActivity.class);
				 intent.putExtra("ProvinceInfo", provinceInfo);
				 intent.putExtra("address", addressBuilder.toString());
				 // Request code 1001 is the one onActivityResult checks, so the final choice can
				 // travel back up the chain.
				 startActivityForResult(intent, 1001);
			 }
		 }
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			// The retry click sends the same request as initValues, using this screen's parent
			// code or null.
			cityLogic.getAllArea(provinceInfo != null ? provinceInfo.getCode() : null);
			break;

		default:
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen area's intent is passed on unchanged, and each level finishes in turn until
		// the original caller receives it. If the user backs out without choosing, this screen
		// stays open so they can pick again.
		if(requestCode == 1001 ){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}



	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		//获取所有地区成功
		case 2104:
			onLoadingSuccess();
			// Unchecked cast of the logic's result. A null or empty list leaves the arrow setting
			// as it was and shows no rows.
			provinceInfosList=(List<ProvinceInfo>)msg.obj;
			if(provinceInfosList!=null
				&&provinceInfosList.size()>0
				&&!StringUtil.isNullOrEmpty(provinceInfosList.get(0).getLevel())){
				// Only the first item's level decides the arrow. Level 3 rows end the selection,
				// so they get no arrow.
				if(Integer.parseInt(provinceInfosList.get(0).getLevel())==3){
					
					pointAdapter.isShowRightArrow(false);
				}else{
					
					pointAdapter.isShowRightArrow(true);
				}
				
			}
			pointAdapter.setDataSource(provinceInfosList);
			pointAdapter.notifyDataSetChanged();
		    break;
		 //获取所有地区失败
		case 2105:
			onLoadingFailure("获取数据失败，请点击重试!");
			break;
		}
	}

	
	/**
	 * 省份ListView的适配器
	 *
	 */
	class ProvinceAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater	layoutInflater;//布局加载器
		private List<ProvinceInfo> provinceInfosList;
		/**
		 * Off by default and toggled per list by handleStateMessage.
		 */
		private boolean isShowRightArrow=false;
		
		public ProvinceAdapter(Context context,List<ProvinceInfo> schoolInfosList){
			this.context = context;
			layoutInflater = LayoutInflater.from(context);  
			this.provinceInfosList = schoolInfosList;
		}

		 public void setDataSource(List<ProvinceInfo> provinceInfosList){
			 this.provinceInfosList = provinceInfosList;
		 }
		 
		 public void isShowRightArrow(boolean isShow){
			 isShowRightArrow=isShow;
		 }
		 
		@Override
		public int getCount() {
			return provinceInfosList == null ? 0 : provinceInfosList.size();
		}

		@Override
		public ProvinceInfo getItem(int position) {
			return provinceInfosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public final class ViewHolder{  
			public TextView content;
		}  
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;  
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_select_inoculation_point_item, parent, false);  
				viewHolder.content = (TextView) convertView.findViewById(R.id.tv_point_name);
				convertView.setTag(viewHolder);  
			}else {
				viewHolder = (ViewHolder) convertView.getTag();  
			}
			viewHolder.content.setText(provinceInfosList.get(position).getName());
			// Both branches set the drawable because a recycled row may still carry the arrow from
			// an earlier bind.
			if(isShowRightArrow){
				viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.list_arrow), null);
			}else{
				viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			return convertView;  
		}
		
	}
	
}
