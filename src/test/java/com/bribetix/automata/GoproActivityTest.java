/*
 * Robolectric tests of the upgrade screen opened with source menu. The download button and the
 * parent layout both open the pro store page. The whole run of download, layout click and close
 * leaves one entry under the analytics tag, with the source in its text. Closing or pressing back
 * finishes the activity.
 */
package com.bribetix.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.bribetix.util.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoproActivityTest {

	private final GoproActivity gopro = Robolectric.buildActivity(GoproActivity.class,
			new Intent().putExtra(GoproActivity.SOURCE, "menu")).setup().get();

	@Test
	public void downloadOpensTheProStorePageAndSendsOneEvent() {
		gopro.findViewById(R.id.downloadButton).performClick();
		gopro.findViewById(R.id.parentLayout).performClick();
		// The two starts are read in the order of the clicks, one each.
		for (int i = 0; i < 2; i++) {
			assertEquals("market://details?id=com.bribetix.automatapro",
					shadowOf(gopro).getNextStartedActivity().getDataString());
		}
		gopro.findViewById(R.id.closeButton).performClick();
		assertTrue(gopro.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag(Analytics.TAG).size());
		assertEquals("gopro: gopro menu action", ShadowLog.getLogsForTag(Analytics.TAG).get(0).msg);
	}

	@Test
	public void backFinishes() {
		gopro.onBackPressed();
		assertTrue(gopro.isFinishing());
		assertEquals("gopro: gopro menu close", ShadowLog.getLogsForTag(Analytics.TAG).get(0).msg);
	}

}
