/*
 * Checks that two web screens show the server's pages: the knowledge screen's first page and a
 * link within it, and the page of the advert whose id is "1". Each check reads the HTML that
 * ServerSide.page returns for the WebView's last loaded URL.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AdapterView;

import com.veldanix.gsyfjz.logic.message.model.AdInfo;
import com.veldanix.gsyfjz.ui.main.AdvertActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.knowledge.KnowledgeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web view of the vaccine knowledge page and of an advert is given the address of the
 * page that the server serves (the test device's web view loads nothing itself).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void knowledgePageAndItsLinksAreTheServersPages() throws Exception {
		MainPageUIActivity main = d.launch();
		d.tap(main, R.id.img_vaccine_knowledge);
		KnowledgeActivity knowledge = d.next();
		WebView web = (WebView) knowledge.findViewById(R.id.web_view);
		String page = ServerSide.page(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("常见传染病") && page.contains("麻疹"));
		// (?s) lets .* cross lines; the whole page is replaced by the href of the 麻疹 anchor (the
		// last one if there are several), e.g. <a href="m.html">麻疹</a> gives m.html.
		String link = page.replaceAll("(?s).*<a href=\"([^\"]+)\">麻疹</a>.*", "$1");
		// The client must take the link itself (true) and load it into the same WebView, which the
		// next line checks through its last loaded URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertTrue(ServerSide.page(shadowOf(web).getLastLoadedUrl()).contains("麻疹病毒"));
	}

	@Test
	public void firstAdvertTappedOpensItsPage() throws Exception {
		MainPageUIActivity main = d.launch();
		AdapterView<?> ads = (AdapterView<?>) main.findViewById(R.id.ad_pager_view);
		d.until("the server's adverts", () -> ((AdInfo) ads.getAdapter().getItem(0)).getIntentUrl().contains("ad.html"));
		int first = ads.getSelectedItemPosition();
		// Walks forward from the selected position to the first advert with id "1"; with ids
		// "2","1" starting from 0 it stops at 1.
		while (!"1".equals(((AdInfo) ads.getAdapter().getItem(first)).getId()))
			first++;
		ads.performItemClick(ads.getSelectedView(), first, first);
		AdvertActivity advert = d.next();
		WebView web = (WebView) advert.findViewById(R.id.web_view);
		assertTrue(ServerSide.page(shadowOf(web).getLastLoadedUrl()).contains("全国儿童预防接种日"));
	}
}
