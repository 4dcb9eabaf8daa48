/*
 * Tests the feedback screen, opened from the home tab by a new user whose child has a vaccination
 * to rate. The first test follows the survey entry into its web page, sends the page's form
 * straight over HTTP and hands the redirect back to the web view. It then rates once and finds
 * nothing left to rate. The second test shows that text and stars are both required. Each test
 * makes its own Device, so its user and stores start empty.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.RatingBar;

import com.veldanix.gsyfjz.ui.main.FeedBackActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.knowledge.KnowledgeActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback with its star rating on the child's last vaccination, and the survey entry. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void ratedFeedbackIsSentOnceAndTheSurveyReturnsToTheMainPage() throws Exception {
		ServerSide.visitedChild(d, d.registerNewUser(), "林小安");
		FeedBackActivity feedback = open(d);
		// The survey entry is not shown at first, so the test waits for it before tapping.
		d.until("the survey entry", () -> feedback.findViewById(R.id.img_prize_quiz).isShown());

		d.tap(feedback, R.id.img_prize_quiz);
		KnowledgeActivity survey = d.next();
		WebView web = (WebView) survey.findViewById(R.id.web_view);
		// The URL the web view was told to load is fetched again, so its hidden form fields can be
		// read as text.
		String page = ServerSide.page(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("接种服务满意度调查"));
		// the page's form sent as the web view would: the server answers with the page link that ends the survey
		String code = page.replaceAll("(?s).*name=\"code\" value=\"([^\"]+)\".*", "$1");
		String child = page.replaceAll("(?s).*name=\"child\" value=\"([^\"]+)\".*", "$1");
		String action = page.replaceAll("(?s).*form action=\"([^\"]+)\".*", "$1");
		// q1 to q3 carry the answers. Redirects are turned off so the 302 and its Location header
		// can be read instead of followed.
		HttpURLConnection done = (HttpURLConnection) new URL(action + "?code=" + code + "&child=" + child + "&q1=1&q2=1&q3=0").openConnection();
		done.setInstanceFollowRedirects(false);
		assertEquals(302, done.getResponseCode());
		// The web view's client gets the redirect link as if the page had navigated to it, and it
		// must start the main page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.getHeaderField("Location"));
		assertTrue(d.next() instanceof MainPageUIActivity);

		FeedBackActivity again = open(d);
		// The submit button turns enabled only when a vaccination to rate has come back.
		d.until("the vaccination to rate", () -> again.findViewById(R.id.btn_submit).isEnabled());
		d.type(again, R.id.ed_feedback_content, "护士很耐心");
		((RatingBar) again.findViewById(R.id.rb_view)).setRating(4);
		d.tap(again, R.id.btn_submit);
		// showedToast looks through every toast shown, not only the last one, so a later toast
		// cannot hide it.
		d.until("the feedback sent", () -> ShadowToast.showedToast("意见反馈成功！"));
		assertTrue(d.top() instanceof MainPageUIActivity);

		FeedBackActivity rated = open(d);
		d.until("nothing left to rate", () -> "无可评价的接种或已经做过评价".equals(d.toast()));
		assertFalse(rated.findViewById(R.id.btn_submit).isEnabled());
	}

	@Test
	public void feedbackNeedsTextAndStars() throws Exception {
		ServerSide.visitedChild(d, d.registerNewUser(), "林小安");
		FeedBackActivity feedback = open(d);
		d.until("the vaccination to rate", () -> feedback.findViewById(R.id.btn_submit).isEnabled());
		((RatingBar) feedback.findViewById(R.id.rb_view)).setRating(5);
		d.tap(feedback, R.id.btn_submit);
		assertEquals("必须输入意见反馈和评价！", d.toast());
		d.type(feedback, R.id.ed_feedback_content, "很好");
		((RatingBar) feedback.findViewById(R.id.rb_view)).setRating(0);
		d.tap(feedback, R.id.btn_submit);
		assertEquals("必须输入意见反馈和评价！", d.toast());
		assertTrue(d.top() == feedback);
	}

	/** The feedback screen, from Home. */
	private static FeedBackActivity open(Device d) {
		d.tap(d.top(), R.id.img_feed_back);
		return d.next();
	}
}
