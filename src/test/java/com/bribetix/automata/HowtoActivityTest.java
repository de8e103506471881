/*
 * Robolectric test of the how-to screen's three images. Rate opens the app's store page, comment
 * starts a chooser, and survey shows a dialog whose web view loads the survey link string.
 */
package com.bribetix.automata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.bribetix.util.LiveWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowtoActivityTest {

	@Test
	public void rateCommentAndSurvey() {
		HowtoActivity howto = Robolectric.buildActivity(HowtoActivity.class).setup().get();
		howto.findViewById(R.id.rateImage).performClick();
		assertEquals("market://details?id=com.bribetix.automata", shadowOf(howto).getNextStartedActivity().getDataString());
		howto.findViewById(R.id.commentImage).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(howto).getNextStartedActivity().getAction());
		howto.findViewById(R.id.surveyImage).performClick();
		// The survey dialog's custom view is the web view itself.
		LiveWebView web = (LiveWebView) shadowOf(Board.dialog()).getView();
		assertEquals(howto.getString(R.string.survey_link), shadowOf(web).getLastLoadedUrl());
	}

}
