/*
 * Shows each row as a group of NextVaccineInfo options stacked in one container, with a checkbox
 * per option and links to a detail screen and an informed-consent screen. getView inflates one
 * sub-item per option and fills it either from the vaccine's own fields or from its replacement
 * fields, depending on vaccine_type. It tags views with slash-separated strings that the click
 * handlers split back into group and option indices. Checked state lives in checkedMap and
 * consent-tapped state in textViewSelectedMap, both keyed by group position and then option index.
 * Before a checkbox toggles, checkSelectVaccineStatus unchecks conflicting selections in any
 * group, and then the whole list is redrawn.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class NextInoculationAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<List<NextVaccineInfo>> nextVaccineInfoList;
    /**
     * Maps group position to a map of option index to checked flag. It is public, so code outside
     * the adapter can read it. Entries are created by the checkbox handler and wiped by
     * setDataSource.
     */
    public SparseArray<SparseBooleanArray> checkedMap = new SparseArray<>();
    /**
     * Maps group position to a map of option index to "consent link already tapped"; getView reads
     * it to pick the lighter #B6E1F4 text colour instead of #55C1E9.
     */
    public SparseArray<SparseBooleanArray> textViewSelectedMap = new SparseArray<>();
    private VaccineDetailOnclickListener detailOnclickListener;
    private InformedConsentOnclickListener informedConsentOnclickListener;

    /**
     * When false, every checkbox is disabled and its right-hand column is hidden with GONE.
     */
    private boolean checkBoxEnabled = true;

    /**
     * Shared across getView calls; it is reassigned on each call to the holder of the row being
     * bound, so it is valid only inside that call.
     */
    private ViewHolder viewHolder;

    /**
     * Row labels for group positions 0 to 29; a group at position 30 or later gets no label from
     * this array.
     */
    private String[] strPosition = new String[]{"疫苗一：", "疫苗二：", "疫苗三：", "疫苗四：", "疫苗五：","疫苗六：", "疫苗七：", "疫苗八：", "疫苗九：", "疫苗十：",
            "疫苗十一：", "疫苗十二：", "疫苗十三：", "疫苗十四：", "疫苗十五：", "疫苗十六：", "疫苗十七：", "疫苗十八：", "疫苗十九：", "疫苗二十：",
            "疫苗二十一：", "疫苗二十二：", "疫苗二十三：", "疫苗二十四：", "疫苗二十五：", "疫苗二十六：", "疫苗二十七：", "疫苗二十八：",
            "疫苗二十九：", "疫苗三十："};

    public NextInoculationAdapter2(Context context,List<List<NextVaccineInfo>> nextVaccineInfoList) {
        super();
        this.mContext = context;
        this.nextVaccineInfoList = nextVaccineInfoList;
    }

    /**
     * Both maps are cleared because their keys are positions in the old list. The first option of
     * the first group decides checkBoxEnabled, so the list and its first group must be non-empty,
     * or get(0) throws.
     */
    public void setDataSource(List<List<NextVaccineInfo>> nextVaccineInfoList){
        this.nextVaccineInfoList =nextVaccineInfoList;
        checkedMap.clear();
        textViewSelectedMap.clear();
        if(nextVaccineInfoList.get(0).get(0).isIs_reservation()){
            checkBoxEnabled = false;
        }else{
            checkBoxEnabled = true;
        }
    }
    public void setDetailOnclickListener(VaccineDetailOnclickListener detailOnclickListener){
        this.detailOnclickListener = detailOnclickListener;
    }

    public void setOnInformedConsentClickListener(InformedConsentOnclickListener informedConsentOnclickListener){
        this.informedConsentOnclickListener = informedConsentOnclickListener;
    }
    @Override
    public int getCount() {
        // A null list shows zero rows; getItem has no such guard.
        return nextVaccineInfoList == null?0:nextVaccineInfoList.size();
    }

    @Override
    public List<NextVaccineInfo> getItem(int position) {
        return nextVaccineInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_bacteria_history_next_item, null);

            viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final List<NextVaccineInfo> infosList = nextVaccineInfoList.get(position);
        // A recycled row still holds the previous group's sub-items; without this, options would
        // pile up on every rebind.
        viewHolder.ll_container.removeAllViews();
        for (int i = 0; i < infosList.size(); i++) {
            final NextVaccineInfo vaccineInfo = infosList.get(i);

            // A fresh sub-item is inflated for every option on every bind, so all visible state
            // has to be restored from the two maps.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_bacteria_history_next_sub_item2, null);

            LinearLayout ll_position_view = (LinearLayout) itemView.findViewById(R.id.ll_position_view);
            TextView tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            TextView tv_position_name = (TextView) itemView.findViewById(R.id.tv_vaccine_name);
            TextView tv_vaccine_product_name = (TextView) itemView.findViewById(R.id.tv_vaccine_product_name);
            LinearLayout ll_informed_consent_view = (LinearLayout) itemView.findViewById(R.id.ll_informed_consent_view);
            TextView tv_informed_consent = (TextView) itemView.findViewById(R.id.tv_informed_consent);
            LinearLayout ll_replace_vaccine_type = (LinearLayout) itemView.findViewById(R.id.rl_replace_vaccine_type);
            TextView tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);

            RelativeLayout rl_right_cb_view = (RelativeLayout) itemView.findViewById(R.id.rl_right_cb_view);
            final CheckBox cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            cb_select.setEnabled(checkBoxEnabled);
            rl_right_cb_view.setVisibility(checkBoxEnabled ? View.VISIBLE : View.GONE);

            // Only the first option carries the group header. For example, position 2 gets
            // strPosition[2], plus the first option's name with its dose count.
            if (i == 0) {
                ll_position_view.setVisibility(View.VISIBLE);
                if (position < strPosition.length) {
                    tv_position.setText(strPosition[position]);
                }
                tv_position_name.setText(vaccineInfo.getVaccine_name() + "(第"+vaccineInfo.getVaccine_count()+"剂次)");
            } else {
                ll_position_view.setVisibility(View.GONE);
            }

            // Type "0" uses the vaccine's own name, code, notice flag, class and price. Type "1"
            // uses the replace_ fields in blue with a replacement suffix. Any other value skips
            // both branches, leaving layout defaults and no tags on the name and consent views.
            if ("0".equals(vaccineInfo.getVaccine_type())) {
                ll_replace_vaccine_type.setVisibility(View.VISIBLE);

                tv_vaccine_product_name.setTextColor(mContext.getResources().getColor(R.color.black));
                if (TextUtils.isEmpty(vaccineInfo.getProduct_name())) {
                    tv_vaccine_product_name.setText(vaccineInfo.getVaccine_name());
                } else {
                    tv_vaccine_product_name.setText(vaccineInfo.getProduct_name());
                }

                // The detail click handler reads this tag as the child vaccine code.
                tv_vaccine_product_name.setTag(vaccineInfo.getVaccine_code());

                // Only "1" shows the consent link; "0", null or any other value hides it with
                // INVISIBLE, so it still takes up space.
                if ("0".equals(vaccineInfo.getHas_notices())) {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                } else if ("1".equals(vaccineInfo.getHas_notices())) {
                    ll_informed_consent_view.setVisibility(View.VISIBLE);
                    tv_informed_consent.setEnabled(true);
                } else {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                }

                tv_type.setText(vaccineInfo.getVaccine_class());

                // An empty price hides the price view here; the replacement branch below only
                // clears its text and never changes visibility.
                if (!StringUtil.isNullOrEmpty(vaccineInfo.getVaccine_price())) {
                    tv_price.setVisibility(View.VISIBLE);
                    tv_price.setText("当日价格：￥" + vaccineInfo.getVaccine_price());
                } else {
                    tv_price.setVisibility(View.GONE);
                    tv_price.setText("");
                }
                //为tv_informed_consent添加疫苗编码
                tv_informed_consent.setTag(vaccineInfo.getVaccine_code()+"/"+position+"/"+i);
            } else if ("1".equals(vaccineInfo.getVaccine_type())) {
                ll_replace_vaccine_type.setVisibility(View.VISIBLE);

                if ("0".equals(vaccineInfo.getReplace_has_notices())) {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                } else if ("1".equals(vaccineInfo.getReplace_has_notices())) {
                    ll_informed_consent_view.setVisibility(View.VISIBLE);
                    tv_informed_consent.setEnabled(true);
                } else {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                }

                tv_vaccine_product_name.setTextColor(Color.parseColor("#55C1E9"));
                tv_vaccine_product_name.setText(vaccineInfo.getReplace_vaccine_name() + "(替代苗)");
                tv_vaccine_product_name.setTag(vaccineInfo.getReplace_vaccine_code());

                tv_type.setText(vaccineInfo.getReplace_vaccine_class());

                if (!StringUtil.isNullOrEmpty(vaccineInfo.getReplace_vaccine_price())) {
                    tv_price.setText("当日价格：￥" + vaccineInfo.getReplace_vaccine_price());
                } else {
                    tv_price.setText("");
                }

                //为tv_informed_consent添加疫苗编码
                tv_informed_consent.setTag(vaccineInfo.getReplace_vaccine_code()+"/"+position+"/"+i);

            }

            if (textViewSelectedMap.get(position) != null && textViewSelectedMap.get(position).get(i)){
                tv_informed_consent.setTextColor(Color.parseColor("#B6E1F4"));
            }else{
                tv_informed_consent.setTextColor(Color.parseColor("#55C1E9"));
            }

            // Builds a VaccineHistoryInfo with only the child vaccine code set, taken from the tag
            // that matches the branch chosen above; nothing happens if no listener is registered.
            tv_vaccine_product_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VaccineHistoryInfo historyInfo = new VaccineHistoryInfo();
                    historyInfo.setChild_vaccine_code((String) v.getTag());
                    if(detailOnclickListener!=null){
                        detailOnclickListener.vaccineDetailOnclick(historyInfo);
                    }
                }
            });

            tv_informed_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String vaccineCode = tag.split("/")[0];
                    ((TextView)v).setTextColor(Color.parseColor("#B6E1F4"));
                    // Passes the same reservation flag from the first option of the first group
                    // that setDataSource uses.
                    informedConsentOnclickListener.informedConsentOnclickListener(vaccineCode,nextVaccineInfoList.get(0).get(0).isIs_reservation());
                    // The inner map for a group is created on the first consent tap in that group.
                    if(textViewSelectedMap.get(Integer.parseInt(tag.split("/")[1])) != null){
                        textViewSelectedMap.get(Integer.parseInt(tag.split("/")[1])).put(Integer.parseInt(tag.split("/")[2]),true);
                    }else{
                        SparseBooleanArray booleanArray = new SparseBooleanArray();
                        booleanArray.put(Integer.parseInt(tag.split("/")[2]),true);
                        textViewSelectedMap.put(Integer.parseInt(tag.split("/")[1]),booleanArray);
                    }
                }
            });


            // With no entry for this group, the freshly inflated checkbox keeps its layout
            // default.
            if (checkedMap.get(position) != null) {
                cb_select.setChecked(checkedMap.get(position).get(i));
            }

            // The handler parses this tag back, for example "2/0" gives group 2 and option 0.
            rl_right_cb_view.setTag(position + "/" + i);
            rl_right_cb_view.setEnabled(checkBoxEnabled);
            rl_right_cb_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] str = ((String) view.getTag()).split("/");
                    int convertViewPosition = Integer.parseInt(str[0]);
                    int currentPosition = Integer.parseInt(str[1]);
                    // Runs before the toggle, so it sees the selections made before this tap. It
                    // can clear flags in other groups as well as in this one.
                    checkSelectVaccineStatus(nextVaccineInfoList.get(convertViewPosition).get(currentPosition));
                    cb_select.toggle();
                    boolean checked = cb_select.isChecked();
                    if (checked) {
                        SparseBooleanArray sparseBooleanArray = checkedMap.get(convertViewPosition);
                        if (sparseBooleanArray == null) {
                            sparseBooleanArray = new SparseBooleanArray();
                        }
                        sparseBooleanArray.put(currentPosition, true);
                        // Clears indices 0 to size-1 except the tapped one. For example, with
                        // {0:true}, tapping option 1 gives put(1,true), size becomes 2, j=0 is set
                        // false, and the result is {0:false,1:true}.
                        if (sparseBooleanArray.size() > 0) {
                            for (int j = 0; j < sparseBooleanArray.size(); j++) {
                                if (j != currentPosition) {
                                    sparseBooleanArray.put(j, false);
                                }
                            }
                        }
                        checkedMap.put(convertViewPosition, sparseBooleanArray);
                    } else {
                        // Unchecking sets the flag to false rather than removing the key.
                        checkedMap.get(convertViewPosition).put(currentPosition, false);
                    }
                    // The full redraw shows both this toggle and any selections that
                    // checkSelectVaccineStatus cleared in other rows.
                    notifyDataSetChanged();
                }
            });

            viewHolder.ll_container.addView(itemView);
        }
        viewHolder.ll_container.setTag(true);
        return convertView;
    }
    /**
     * Takes the selected option's bactid, either its own or its replacement's by vaccine_type. For
     * each group, it finds the last index flagged true and resolves that option's bactid the same
     * way. If the pair appears in the table below, it sets that old flag to false. A null code
     * matches no branch, so nothing is cleared.
     */
    private void checkSelectVaccineStatus(NextVaccineInfo selectedVaccineInfo){

        String  code = null;
        if("0".equals(selectedVaccineInfo.getVaccine_type())){
            code = selectedVaccineInfo.getVaccine_bactid();
        }else if("1".equals(selectedVaccineInfo.getVaccine_type())){
            code = selectedVaccineInfo.getReplace_vaccine_bactid();
        }

        // This is the same object as the field, so writes through it change the adapter's state.
        SparseArray<SparseBooleanArray> checkedMap = this.checkedMap;

        for(int i = 0 ;i < nextVaccineInfoList.size();i++){
            SparseBooleanArray sparseBooleanArray = checkedMap.get(i);
            NextVaccineInfo oldVaccineInfo = null;
            int oldSelectPosition = -1;
            if(sparseBooleanArray != null){
                // SparseBooleanArray.get returns false for missing keys, so indices that were
                // never set are skipped, and the last true index wins.
                for(int j = 0; j < sparseBooleanArray.size();j++){
                    if(sparseBooleanArray.get(j)){
                        oldVaccineInfo = nextVaccineInfoList.get(i).get(j);
                        oldSelectPosition = j;
                    }
                }
                if(oldVaccineInfo != null && oldSelectPosition>=0){
                    String oldCode =null;
                    if("0".equals(oldVaccineInfo.getVaccine_type())){
                        oldCode = oldVaccineInfo.getVaccine_bactid();
                    }else if("1".equals(oldVaccineInfo.getVaccine_type())){
                        oldCode = oldVaccineInfo.getReplace_vaccine_bactid();
                    }

                    // For example, a new code "4" clears a group whose old selection has code
                    // "58", but leaves one with "3". Codes 59, 58 and 4 also clear an earlier
                    // selection with the same code; 3, 28 and 60 do not.
                    if("59".equals(code)){
                        if("58".equals(oldCode)
                                ||"59".equals(oldCode)
                                ||"28".equals(oldCode)
                                ||"3".equals(oldCode)
                                ||"4".equals(oldCode)
                                ||"60".equals(oldCode)){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }else if("58".equals(code)){
                        if("58".equals(oldCode)
                                ||"59".equals(oldCode)
                                ||"28".equals(oldCode)
                                ||"4".equals(oldCode)){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }else if("4".equals(code)){
                        if("58".equals(oldCode)
                                ||"59".equals(oldCode)
                                ||"4".equals(oldCode)){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }else if("3".equals(code)){
                        if("59".equals(oldCode) ){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }else if("28".equals(code)){
                        if("58".equals(oldCode)
                                ||"59".equals(oldCode)){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }else if("60".equals(code)){
                        if("59".equals(oldCode)){
                            checkedMap.get(i).put(oldSelectPosition,false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches only the container, because sub-items are rebuilt on every bind.
     */
    class ViewHolder {
        private LinearLayout ll_container;
    }
}
