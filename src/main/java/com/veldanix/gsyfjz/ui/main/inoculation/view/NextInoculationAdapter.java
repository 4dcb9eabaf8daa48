/*
 * Renders a list of dose groups, where each group is a list of NextVaccineInfo rows, and every
 * bind refills one list item's container with a freshly inflated sub-row per vaccine. Each sub-row
 * shows either the primary fields or the replace_* fields of its entry, chosen by vaccine_type.
 * Name taps and consent taps are reported through the two listener interfaces. Two shared maps,
 * keyed by group index and then row index, carry UI state across rebinds: checkedMap drives the
 * checkbox and bold styling, and textViewSelectedMap drives the visited colour of the consent
 * link. Tapping a row's right-hand area first clears conflicting selections, then toggles its own
 * checkbox, moves the chosen entry to index 0 of its group by swapping field sets, and rebinds the
 * whole list.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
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
import com.veldanix.gsyfjz.utils.DisplayUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 疫苗接种日记adapter
 */
public class NextInoculationAdapter extends BaseAdapter {

    /**
     * viewholder
     */
    private ViewHolder viewHolder;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * adapter中的数据
     */
    private List<List<NextVaccineInfo>> nextVaccineInfoList;

    /**
     * CheckBox选中状态的集合,每条疫苗子条目的单选按钮被点选中时，都需把对应的子条目位置置为true，其余置为false<br>
     * key:第几条疫苗子列表<br>
     * value:第几条疫苗（0为未替代疫苗，1为替代疫苗）
     */
    public SparseArray<SparseBooleanArray> checkedMap = new SparseArray<>();
    /**
     * Receives a VaccineHistoryInfo that holds only the displayed vaccine code of the tapped row;
     * while it is null, name taps do nothing.
     */
    private VaccineDetailOnclickListener detailOnclickListener;
    /**
     * Receives the displayed vaccine code when a consent link is tapped; the consent click handler
     * calls it directly, so it must be set before any visible consent link can be tapped.
     */
    private InformedConsentOnclickListener informedConsentOnclickListener;
    /**
     * key:第几餐疫苗<br>
     * value:key:这餐疫苗中的第几条子条目<br>
     * value:是否被选<br>
     */
    public SparseArray<SparseBooleanArray> textViewSelectedMap = new SparseArray<>();

    /**
     * 是否全局CheckBox可用
     */
    private boolean checkBoxEnabled = true;

    /**
     * The list is stored by reference, so getView and the row click handler read and reorder the
     * caller's own lists and mutate its NextVaccineInfo objects. Unlike setDataSource, this
     * constructor does not inspect reservation state, so checkboxes start enabled.
     */
    public NextInoculationAdapter(Context mContext, List<List<NextVaccineInfo>> nextVaccineInfoList) {
        this.mContext = mContext;
        this.nextVaccineInfoList = nextVaccineInfoList;
    }

    /**
     * Group 0 must exist and hold at least one entry, or get(0) throws. The flag is only ever
     * cleared here and no shown code sets it back to true. This method does not call
     * notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setDataSource(List<List<NextVaccineInfo>> nextVaccineInfoList) {
        this.nextVaccineInfoList = nextVaccineInfoList;
        //如果第一餐的第一条疫苗是预约订单的疫苗，则不允许点击扫码，只允许查看详情和知情同意书
        //checkBox设为不可点
        if (nextVaccineInfoList.get(0).get(0).isIs_reservation()) {
            checkBoxEnabled = false;
        }
    }

    public void setDetailOnclickListener(VaccineDetailOnclickListener mDetailOnclickListener) {
        this.detailOnclickListener = mDetailOnclickListener;
    }

    public void setOnInformedConsentClickListener(InformedConsentOnclickListener informedConsentClickListener) {
        this.informedConsentOnclickListener = informedConsentClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with null binds no items.
        return nextVaccineInfoList == null ? 0 : nextVaccineInfoList.size();
    }

    @Override
    public List<NextVaccineInfo> getItem(int position) {
        // Returns the whole group for a position, not a single vaccine, with only List.get's
        // bounds check.
        return nextVaccineInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches only the container; all sub-rows are rebuilt below on every bind, so
        // no per-row view state survives recycling and all selection state must come from the two
        // maps.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_bacteria_history_next_item, null);
            viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final List<NextVaccineInfo> infosList = nextVaccineInfoList.get(position);
        // A recycled container still holds the sub-rows of the group it showed last; without
        // clearing it first, rows from different groups would pile up.
        viewHolder.ll_container.removeAllViews();
        // Ensures only the first type "1" row after index 0 shows the replacement marker; later
        // type "1" rows match neither branch below and keep the marker's inflated visibility.
        boolean isShowReplaceView = false;//是否已经显示替代疫苗标识
        for (int i = 0; i < infosList.size(); i++) {
            final NextVaccineInfo vaccineInfo = infosList.get(i);
            // Every sub-row is a new inflation, so the listeners and tags set below belong to this
            // row's own views.
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_bacteria_history_next_sub_item, null);
            TextView tv_replace = (TextView) view.findViewById(R.id.tv_replace);
            final TextView tv_vaccine_name = (TextView) view.findViewById(R.id.tv_vaccine_name);
            final TextView tv_vaccine_count = (TextView) view.findViewById(R.id.tv_vaccine_count);
            LinearLayout ll_informed_consent_view = (LinearLayout) view.findViewById(R.id.ll_informed_consent_view);
            LinearLayout ll_right_view = (LinearLayout) view.findViewById(R.id.ll_right_view);
            final TextView tv_informed_consent = (TextView) view.findViewById(R.id.tv_informed_consent);
            RelativeLayout rl_replace_vaccine_type = (RelativeLayout) view.findViewById(R.id.rl_replace_vaccine_type);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            final CheckBox cb_select = (CheckBox) view.findViewById(R.id.cb_select);

            //在预约订单扫码后，判断是否可用
            cb_select.setEnabled(checkBoxEnabled);

            //是否显示替代疫苗显示标记
            if (i == 0 || "0".equals(vaccineInfo.getVaccine_type())) {//如果是第一条 或者 是未替代的疫苗，则不显示
                tv_replace.setVisibility(View.GONE);
            } else if ("1".equals(vaccineInfo.getVaccine_type()) && !isShowReplaceView) {//如果不是第一条
                tv_replace.setVisibility(View.VISIBLE);
                isShowReplaceView = true;
            }

            // Type "0" rows show primary fields with no left margin, and type "1" rows show
            // replace_* fields indented. A row whose type is neither keeps its text, tags and
            // consent visibility exactly as inflated.
            if ("0".equals(vaccineInfo.getVaccine_type())) {//没有替代疫苗
                rl_replace_vaccine_type.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The one LayoutParams object is shared by the name and count views, so both start
                // at the row edge.
                params.leftMargin = 0;
                tv_vaccine_name.setLayoutParams(params);
                tv_vaccine_count.setLayoutParams(params);
                tv_vaccine_name.setText(vaccineInfo.getVaccine_name());
                tv_vaccine_name.setTag(vaccineInfo.getVaccine_code());
                // The dose text wraps the count in 第 and 剂次; for example, a count of 2 shows 第2剂次.
                tv_vaccine_count.setText("第" + vaccineInfo.getVaccine_count() + "剂次");
                // Only a has-notice value of "1" shows and enables the consent link. "0", null or
                // any other value makes it INVISIBLE, which keeps its space so the rows stay
                // aligned.
                if ("0".equals(vaccineInfo.getHas_notices())) {//没有知情同意书
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                } else if ("1".equals(vaccineInfo.getHas_notices())) {//有知情同意书
                    ll_informed_consent_view.setVisibility(View.VISIBLE);
                    tv_informed_consent.setEnabled(true);
                } else {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                }
                tv_type.setText(vaccineInfo.getVaccine_class());
                // The ￥ prefix is added only for a non-empty price; otherwise the text is
                // explicitly cleared.
                if (!StringUtil.isNullOrEmpty(vaccineInfo.getVaccine_price())) {
                    tv_price.setText("￥" + vaccineInfo.getVaccine_price());
                } else {
                    tv_price.setText("");
                }
                // The tag has the format code/group/row, for example code/2/1 for row 1 of group
                // 2. The consent click handler splits it on "/" and parses parts 1 and 2 as ints,
                // so a vaccine code must not contain "/".
                tv_informed_consent.setTag(vaccineInfo.getVaccine_code() + "/" + position + "/" + i);//同时将疫苗在列表中的序号也作为tag一并传出，方便点击知情同意书后，列表刷新
            } else if ("1".equals(vaccineInfo.getVaccine_type())) {//有替代疫苗
                rl_replace_vaccine_type.setVisibility(View.VISIBLE);
                // Replaced rows take their consent state from replace_has_notices, using the same
                // three-way rule as primary rows.
                if ("0".equals(vaccineInfo.getReplace_has_notices())) {//替代没有知情同意书
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                } else if ("1".equals(vaccineInfo.getReplace_has_notices())) {//替代有知情同意书
                    ll_informed_consent_view.setVisibility(View.VISIBLE);
                    tv_informed_consent.setEnabled(true);
                } else {
                    ll_informed_consent_view.setVisibility(View.INVISIBLE);
                    tv_informed_consent.setEnabled(false);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20 is in raw pixels, not converted from dp, and it indents replacement names
                // and counts.
                params.leftMargin = 20;
                tv_vaccine_name.setLayoutParams(params);
                tv_vaccine_count.setLayoutParams(params);
                tv_vaccine_name.setText(vaccineInfo.getReplace_vaccine_name());
                // The name tag carries the replacement code, so a detail tap asks about the
                // vaccine actually shown.
                tv_vaccine_name.setTag(vaccineInfo.getReplace_vaccine_code());
                tv_vaccine_count.setText("第" + vaccineInfo.getReplace_vaccine_count() + "剂次");
                tv_type.setText(vaccineInfo.getReplace_vaccine_class());
                if (!StringUtil.isNullOrEmpty(vaccineInfo.getReplace_vaccine_price())) {
                    tv_price.setText("￥" + vaccineInfo.getReplace_vaccine_price());
                } else {
                    tv_price.setText("");
                }
                tv_informed_consent.setTag(vaccineInfo.getReplace_vaccine_code() + "/" + position + "/" + i);//同时将疫苗在列表中的序号也作为tag一并传出，方便点击知情同意书后，列表刷新
            }
            // A group/row pair recorded as true gets the visited colour. The state is keyed by
            // index, not by vaccine, so after a swap it stays with the slot rather than the entry.
            if (textViewSelectedMap.get(position) != null && textViewSelectedMap.get(position).get(i)) {
                tv_informed_consent.setTextColor(Color.parseColor("#B6E1F4"));
            } else {
                tv_informed_consent.setTextColor(Color.parseColor("#55C1E9"));
            }
            tv_vaccine_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the child vaccine code is filled in, read from the name view's tag, so
                    // it follows whichever of primary or replacement this row shows.
                    VaccineHistoryInfo historyInfo = new VaccineHistoryInfo();
                    historyInfo.setChild_vaccine_code((String) v.getTag());
                    if (detailOnclickListener != null) {
                        detailOnclickListener.vaccineDetailOnclick(historyInfo);
                    }
                }
            });
            tv_informed_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour changes on the tapped view at once, and the visit is recorded in
                    // textViewSelectedMap so later rebinds keep it; this path never calls
                    // notifyDataSetChanged. The listener receives only the code part of the tag.
                    String tag = (String) v.getTag();//tag分3个部分，第一部分是疫苗编码，第二部分是第几餐疫苗列表，第三部分是该餐疫苗列表中的第几条子条目
                    String vaccineCode = tag.split("/")[0];
                    ((TextView) v).setTextColor(Color.parseColor("#B6E1F4"));//点击后变色
                    informedConsentOnclickListener.informedConsentOnclickListener(vaccineCode);//点击查看知情同意书
                    // A group's array is created on the first consent tap in that group. Example:
                    // a first tap with tag code/2/1 stores {1:true} under key 2, and a later tap
                    // on row 0 makes it {0:true,1:true}.
                    if (textViewSelectedMap.get(Integer.parseInt(tag.split("/")[1])) != null) {//如果该餐的疫苗存在
                        //则把第几餐疫苗中的第几条子条目记录为true
                        textViewSelectedMap.get(Integer.parseInt(tag.split("/")[1])).put(Integer.parseInt(tag.split("/")[2]), true);
                    } else {//如果该餐中的疫苗不存在
                        SparseBooleanArray selectedArray = new SparseBooleanArray();
                        selectedArray.put(Integer.parseInt(tag.split("/")[2]), true);
                        textViewSelectedMap.put(Integer.parseInt(tag.split("/")[1]), selectedArray);
                    }
                }
            });
            // With no checkedMap entry for the group, the checkbox keeps its inflated state;
            // otherwise any row index not stored reads as false.
            if (checkedMap.get(position) != null) {
                cb_select.setChecked(checkedMap.get(position).get(i));
            }
            // Checked rows get fake bold, with the name at 16sp and the other texts at 14sp;
            // unchecked rows use 14sp and 12sp. Sizes are converted by DisplayUtil.sp2px and
            // written straight to each view's TextPaint.
            if (cb_select.isChecked()) {
                TextPaint textPaint = tv_vaccine_name.getPaint();
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 16));
                textPaint = tv_vaccine_count.getPaint();
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
                textPaint = tv_informed_consent.getPaint();
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
                textPaint = tv_type.getPaint();
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
                textPaint = tv_price.getPaint();
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
            } else {
                TextPaint textPaint = tv_vaccine_name.getPaint();
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
                textPaint = tv_vaccine_count.getPaint();
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 12));
                textPaint = tv_informed_consent.getPaint();
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 12));
                textPaint = tv_type.getPaint();
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 12));
                textPaint = tv_price.getPaint();
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(DisplayUtil.sp2px(mContext, 12));
            }
            // The tag has the format group/row, for example 3/0. The click handler parses both
            // parts back to find the entry in the live list, so the entry reflects any swap made
            // since this bind.
            ll_right_view.setTag(position + "/" + i);
            // Row taps are blocked together with the checkbox when a reservation has disabled
            // selection.
            ll_right_view.setEnabled(checkBoxEnabled);//左右分别判断checkbox 是否可用
            ll_right_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();//tag分两部分 第一部分是第几餐  第二部分是这餐疫苗中的第几条
                    int convertViewPosition = Integer.parseInt(tag.split("/")[0]);//第几餐
                    int currentPosition = Integer.parseInt(tag.split("/")[1]);//这餐中的第几条
                    NextVaccineInfo currentSelectedVaccine = nextVaccineInfoList.get(convertViewPosition).get(currentPosition);
                    // This runs before the toggle, so conflicting selections in every group, this
                    // one included, are cleared first; the toggle then sets this row's own state.
                    checkSelectVaccineStatus(currentSelectedVaccine);//判断选择某种疫苗之后其他疫苗是否可选
                    // Before toggling, the box holds the state bound in getView, so the tap flips
                    // what is on screen.
                    cb_select.toggle();
                    boolean checked = cb_select.isChecked();
                    if (checked) {//点中
                        // A group's checked array is created on its first check.
                        SparseBooleanArray map = checkedMap.get(convertViewPosition);
                        if (map == null) {
                            map = new SparseBooleanArray();
                        }
                        // Index 0 is marked even when a later row was tapped, because the swap
                        // below moves the tapped entry to index 0. Keys 1 up to size minus one are
                        // then set to false. Example: a new map becomes {0:true}, so the loop runs
                        // zero times; an existing {0:false,1:true} ends as {0:true,1:false}.
                        map.put(0, true);//默认每次改变点选择的都是未替代的疫苗
                        if (map.size() > 0) {//如果原列表中有值，则先清空，最后只有一个选中的
                            for (int i = 1; i < map.size(); i++) {
                                map.put(i, false);
                            }
                        }
                        checkedMap.put(convertViewPosition, map);
                        //如果替代疫苗被选中,这里就把第一条与替代的疫苗对换一下,最终扫码的时候判断checked,使用第一条选中与替代疫苗扫码
                        List<NextVaccineInfo> list = nextVaccineInfoList.get(convertViewPosition);
                        // Example: tapping row 1 of [A type "0", B type "1"] turns A into a type
                        // "1" entry whose replace_* fields copy its own primary fields. B becomes
                        // a type "0" entry whose primary fields come from its replace_* fields,
                        // and the list ends as [B, A].
                        if (currentPosition > 0) {//替代选中了,替代和第一个交换位置
                            NextVaccineInfo currentVaccineInfo = list.get(currentPosition);
                            NextVaccineInfo firstVaccineInfo = list.get(0);
                            // When both entries have the same type, their fields are left as they
                            // are and only their list positions swap.
                            if (!currentVaccineInfo.getVaccine_type().equals(firstVaccineInfo.getVaccine_type())) {//疫苗类型不同时再替换否则替换的还是原来的,位置瞎谢等于没换
                                //取消前面替代疫苗状态,保存当前疫苗的正常疫苗状态
                                if ("0".equals(firstVaccineInfo.getVaccine_type())) {//要替换的是没有替代疫苗的条目
                                    firstVaccineInfo.setVaccine_type("1");//当前疫苗是替代的
                                    firstVaccineInfo.setReplace_has_notices(firstVaccineInfo.getHas_notices());
                                    firstVaccineInfo.setReplace_vaccine_class(firstVaccineInfo.getVaccine_class());
                                    firstVaccineInfo.setReplace_vaccine_code(firstVaccineInfo.getVaccine_code());
                                    firstVaccineInfo.setReplace_vaccine_count(firstVaccineInfo.getVaccine_count());
                                    firstVaccineInfo.setReplace_vaccine_name(firstVaccineInfo.getVaccine_name());
                                    firstVaccineInfo.setReplace_vaccine_price(firstVaccineInfo.getVaccine_price());
                                    firstVaccineInfo.setReplace_vaccine_bactid(firstVaccineInfo.getVaccine_bactid());
                                    firstVaccineInfo.setReplace_msg(firstVaccineInfo.getMsg());

                                    currentVaccineInfo.setVaccine_type("0");//把替代疫苗换成正常疫苗
                                    currentVaccineInfo.setVaccine_code(currentVaccineInfo.getReplace_vaccine_code());
                                    currentVaccineInfo.setVaccine_name(currentVaccineInfo.getReplace_vaccine_name());
                                    currentVaccineInfo.setVaccine_count(currentVaccineInfo.getReplace_vaccine_count());
                                    currentVaccineInfo.setHas_notices(currentVaccineInfo.getReplace_has_notices());
                                    currentVaccineInfo.setVaccine_class(currentVaccineInfo.getReplace_vaccine_class());
                                    currentVaccineInfo.setVaccine_price(currentVaccineInfo.getReplace_vaccine_price());
                                    currentVaccineInfo.setVaccine_bactid(currentVaccineInfo.getReplace_vaccine_bactid());
                                    currentVaccineInfo.setMsg(currentVaccineInfo.getReplace_msg());
                                } else if ("1".equals(firstVaccineInfo.getVaccine_type())) {//要替换的是有替代疫苗的条目
                                    currentVaccineInfo.setVaccine_type("1");//当前疫苗是替代的
                                    currentVaccineInfo.setReplace_has_notices(currentVaccineInfo.getHas_notices());
                                    currentVaccineInfo.setReplace_vaccine_class(currentVaccineInfo.getVaccine_class());
                                    currentVaccineInfo.setReplace_vaccine_code(currentVaccineInfo.getVaccine_code());
                                    currentVaccineInfo.setReplace_vaccine_count(currentVaccineInfo.getVaccine_count());
                                    currentVaccineInfo.setReplace_vaccine_name(currentVaccineInfo.getVaccine_name());
                                    currentVaccineInfo.setReplace_vaccine_price(currentVaccineInfo.getVaccine_price());
                                    currentVaccineInfo.setReplace_vaccine_bactid(currentVaccineInfo.getVaccine_bactid());
                                    currentVaccineInfo.setReplace_msg(currentVaccineInfo.getMsg());

                                    firstVaccineInfo.setVaccine_type("0");//把替代疫苗换成正常疫苗
                                    firstVaccineInfo.setVaccine_code(firstVaccineInfo.getReplace_vaccine_code());
                                    firstVaccineInfo.setVaccine_name(firstVaccineInfo.getReplace_vaccine_name());
                                    firstVaccineInfo.setVaccine_count(firstVaccineInfo.getReplace_vaccine_count());
                                    firstVaccineInfo.setHas_notices(firstVaccineInfo.getReplace_has_notices());
                                    firstVaccineInfo.setVaccine_class(firstVaccineInfo.getReplace_vaccine_class());
                                    firstVaccineInfo.setVaccine_price(firstVaccineInfo.getReplace_vaccine_price());
                                    firstVaccineInfo.setVaccine_bactid(firstVaccineInfo.getReplace_vaccine_bactid());
                                    firstVaccineInfo.setMsg(firstVaccineInfo.getReplace_msg());
                                }
                            }
                            // This order keeps the indices valid: removing currentPosition first
                            // leaves index 0 in place, and adding at 0 before currentPosition
                            // restores the length. Example for [A,B,C] with row 2 tapped: [A,B],
                            // then [B], then [C,B], then [C,B,A].
                            list.remove(currentPosition);//移除当前替代疫苗
                            list.remove(0);//移除第一条疫苗
                            list.add(0, currentVaccineInfo);
                            list.add(currentPosition, firstVaccineInfo);
                        }
                    } else {//取消点中
                        // Unchecking only stores false for the tapped index and leaves the order
                        // as it is. This branch reads the group's array without creating it, so it
                        // expects an earlier check in this group to have created it.
                        checkedMap.get(convertViewPosition).put(currentPosition, false);
                    }
                    // A full rebind is needed so that swapped rows, cleared conflicts and the new
                    // styling all appear together.
                    notifyDataSetChanged();
                }
            });
            viewHolder.ll_container.addView(view);
        }
        viewHolder.ll_container.setTag(true);
        return convertView;
    }

    /**
     * 判断选择某种疫苗之后其他疫苗是否可选
     * @param vaccineInfo 当前疫苗
     *
     */
    private void checkSelectVaccineStatus(NextVaccineInfo vaccineInfo) {
        // Resolves the bactid the entry currently shows: the primary one for type "0", the
        // replacement for type "1", and null otherwise, in which case no rule below matches.
        String currentBactid = null;
        if ("0".equals(vaccineInfo.getVaccine_type())) {
            currentBactid = vaccineInfo.getVaccine_bactid();
        } else if ("1".equals(vaccineInfo.getVaccine_type())) {
            currentBactid = vaccineInfo.getReplace_vaccine_bactid();
        }
        // This works on checkedMap itself, so whatever is cleared here is what the next rebind
        // shows.
        SparseArray<SparseBooleanArray> map = this.checkedMap;
        for (int i = 0; i < nextVaccineInfoList.size(); i++) {
            // Only each group's index 0 is examined, since a check always moves the chosen entry
            // there; groups with no array or an unchecked index 0 are skipped.
            if (map.get(i) != null && map.get(i).get(0)) {//当前界面第一个选择
                // The top entry's bactid is resolved by type, just as for the tapped entry.
                NextVaccineInfo firstVaccineInfo = nextVaccineInfoList.get(i).get(0);//每次都取第一条
                String firstBactid = null;
                if ("0".equals(firstVaccineInfo.getVaccine_type())) {
                    firstBactid = firstVaccineInfo.getVaccine_bactid();
                } else if ("1".equals(firstVaccineInfo.getVaccine_type())) {
                    firstBactid = firstVaccineInfo.getReplace_vaccine_bactid();
                }
                //已选中的疫苗与新选择的疫苗冲突时，取消已选中疫苗的选中状态
                if ("59".equals(currentBactid)) {
                    if ("58".equals(firstBactid) || "59".equals(firstBactid) || "28".equals(firstBactid) || "3".equals(firstBactid) || "4".equals(firstBactid) || "60".equals(firstBactid)) {
                        map.get(i).put(0, false);
                    }
                } else if ("58".equals(currentBactid)) {
                    if ("58".equals(firstBactid) || "59".equals(firstBactid) || "28".equals(firstBactid) || "4".equals(firstBactid)) {
                        map.get(i).put(0, false);
                    }
                } else if ("4".equals(currentBactid)) {
                    if ("58".equals(firstBactid) || "59".equals(firstBactid) || "4".equals(firstBactid)) {
                        map.get(i).put(0, false);
                    }
                } else if ("3".equals(currentBactid)) {
                    if ("59".equals(firstBactid)) {
                        map.get(i).put(0, false);
                    }
                } else if ("28".equals(currentBactid)) {
                    if ("58".equals(firstBactid) || "59".equals(firstBactid)) {
                        map.get(i).put(0, false);
                    }
                } else if ("60".equals(currentBactid) && "59".equals(firstBactid)) {
                    map.get(i).put(0, false);
                }
            }
        }
    }

    /**
     * Caches the container LinearLayout in the recycled item view's tag, so that reused item views
     * skip findViewById; the adapter keeps the most recently used holder in its viewHolder field.
     */
    class ViewHolder {
        /**
         * 容器控件
         */
        private LinearLayout ll_container;
    }
}
