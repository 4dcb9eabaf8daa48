/*
 * Callback contract through which a time-slot row passes its slot to whoever books it.
 */
package com.veldanix.gsyfjz.ui.appointment.view;

import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDateInfo;

public interface AppointMentOnClickListener {

	void onAppointMentClick(AppointMentDateInfo.DateInfo dateInfo);
}
