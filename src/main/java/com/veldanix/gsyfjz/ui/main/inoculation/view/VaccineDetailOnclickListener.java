/*
 * Callback that receives a VaccineHistoryInfo carrying only the tapped vaccine's code.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;

/**
 * 查看疫苗详情
 */
public interface VaccineDetailOnclickListener {

    void vaccineDetailOnclick(VaccineHistoryInfo vaccineHistoryInfo);
}
