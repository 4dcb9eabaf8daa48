/*
 * Collects a rating and a written comment on a reservation for the current child, and opens a
 * survey page when one exists. On start it asks FeedBackLogic for the reservation to rate and for
 * a survey. The results arrive as messages in handleStateMessage, which store reservation_code and
 * surveyInfo and enable or hide the matching controls. Submitting needs a stored reservation code,
 * non-empty text and a nonzero rating, and a success message closes the screen.
 */
package com.veldanix.gsyfjz.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.feedback.logic.FeedBackLogic;
import com.veldanix.gsyfjz.logic.feedback.model.SurveyInfo;
import com.veldanix.gsyfjz.ui.main.knowledge.KnowledgeActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

public class FeedBackActivity extends BasicActivity {

	private EditText edFeedBackContent;
	private Button btnSubmit;
	private FeedBackLogic feedBackLogic;
	private String reservation_code;
	private SurveyInfo surveyInfo;
	private RatingBar ratingBar;
	private ImageButton img_prize_quiz;
	private LinearLayout ll_prize_quiz_view;

	@Override
	protected void initLogics() {
		feedBackLogic = new FeedBackLogic();
		feedBackLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		edFeedBackContent = (EditText) findViewById(R.id.ed_feedback_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		ratingBar = (RatingBar) findViewById(R.id.rb_view);
		img_prize_quiz = (ImageButton) findViewById(R.id.img_prize_quiz);
		ll_prize_quiz_view = (LinearLayout) findViewById(R.id.ll_prize_quiz_view);
	}

	private void initValues() {
		setTitleBar(true, "意见反馈", false);
		// The progress stays up while the reservation and survey requests below are answered
		// through the handler.
		showProgress("正在获取预约信息，请稍等！", false);
		feedBackLogic.getChildFeedbackVaccine(AppDroid.getInstance()
				.getCurrentChildrenDBInfo().getChild_code());
		feedBackLogic.getChildSurvey(AppDroid.getInstance()
				.getCurrentChildrenDBInfo().getChild_code());
	}

	private void registerListener() {
		img_prize_quiz.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// Asks for the reservation again; the submit below uses the code already stored by an
			// earlier 2084 message.
			feedBackLogic.getChildFeedbackVaccine(AppDroid.getInstance()
					.getCurrentChildrenDBInfo().getChild_code());
			String feedback_content = edFeedBackContent.getText().toString()
					.trim();
			// A rating with no stars becomes "0.0", which the check below treats as no rating.
			String station_evaluate = String.valueOf(ratingBar.getRating());
			if (!StringUtil.isNullOrEmpty(reservation_code)) {
				if (!StringUtil.isNullOrEmpty(feedback_content)
						&& !"0.0".equals(station_evaluate)) {
					showProgress("正在提交反馈信息，请稍等！", true);
					feedBackLogic
							.submitChildFeedback(AppDroid.getInstance()
									.getCurrentChildrenDBInfo().getChild_code(),
									reservation_code, feedback_content,
									station_evaluate);
				} else {
					showToast("必须输入意见反馈和评价！");
				}
			} else {
				showToast("无可评价预约！");
			}
			break;
		case R.id.img_prize_quiz:
			Intent surveyIntent = new Intent(this, KnowledgeActivity.class);
			// The survey URL comes from surveyInfo, which the 2088 message sets.
			String intent_url = surveyInfo.getSurvey_url();
			surveyIntent.putExtra("intent_url", intent_url);
			startActivity(surveyIntent);
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2084:
			// A non-null result is the reservation code and enables submit; null disables submit
			// and shows a toast.
			if (msg.obj != null) {
				reservation_code = msg.obj.toString();
				btnSubmit.setEnabled(true);
			} else {
				btnSubmit.setEnabled(false);
				showToast("无可评价的接种或已经做过评价");
			}
			break;
		case 2085:
			String errorMsg = "获取信息失败，请重试！";
			// Error text from the logic replaces the default message when present.
			if (msg.obj != null) {
				errorMsg = msg.obj.toString();
			}
			showToast(errorMsg);
			break;
		case 2086:
			// Clears the form and finishes the screen after a successful submit.
			btnSubmit.setEnabled(false);
			edFeedBackContent.setText("");
			ratingBar.setRating(0);
			showToast("意见反馈成功！");
			this.finish();
			break;
		case 2087:
			String errorMessage = "提交反馈信息失败!";
			if (null != msg.obj) {
				errorMessage = msg.obj.toString();
			}
			showToast(errorMessage);
			break;
		case 2088:
			surveyInfo = (SurveyInfo) msg.obj;
			// The survey entry row is visible only when a survey came back.
			if (null == surveyInfo) {
				ll_prize_quiz_view.setVisibility(View.GONE);
			} else {
				ll_prize_quiz_view.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
