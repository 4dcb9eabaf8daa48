/*
 * Callback contract for handing a chosen appointment record to an operation handler.
 */
package com.veldanix.gsyfjz.ui.appointment.view;

import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;

public interface AppointMentOperateOnClickListener {

	void onAppointMentOperateClick(AppointMentInfo dateInfo);
}
