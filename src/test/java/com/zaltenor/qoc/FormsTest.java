/*
 * Drives the app's form screens under Robolectric the way a user would: it types into fields,
 * clicks, then checks the toast that answers and the fields CommitteeServer kept in its received
 * list. submit waits for the answering toast and returns the newest received entry. failing makes
 * the server answer one endpoint with a 500 through replies and clears every reply afterwards.
 * received and replies are static and shared, so a reply left in replies would fail every later
 * request to that name. Gallery stands in for the media store when the malfunction form picks a
 * picture.
 */
package com.zaltenor.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import committee.CommitteeServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FormsTest extends AppTestBase {

	/**
	 * Casts the view to EditText, so an id of any other kind of view fails with a
	 * ClassCastException instead of typing.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Works for the EditText fields too, since EditText extends TextView; the CharSequence is
	 * turned into a String so equals compares the text.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks and waits for the toast that answers the click; returns the form the server kept last. */
	static Map<String, String> submit(Activity screen, int button, final int message) throws Exception {
		// Without this reset, a toast left by an earlier step with the same text would end the
		// wait before this click is answered.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// The message id is resolved through the application, so the expected text follows the
		// locale the test runs in.
		waitFor(() -> RuntimeEnvironment.getApplication().getString(message).equals(ShadowToast.getTextOfLatestToast()));
		// Takes whatever entry the server kept last, so it is this click's form only if the click
		// sent one; with nothing kept at all, size() - 1 is -1 and get throws
		// IndexOutOfBoundsException.
		return CommitteeServer.received.get(CommitteeServer.received.size() - 1);
	}

	/** Clicks while the server fails the form, and waits for the screen to say so. */
	static void failing(Activity screen, String endpoint, int button) throws Exception {
		// The server reads the first three characters as the status and everything after the
		// fourth as the body, so this answers 500 with the body Busy. The key is the last part of
		// the request path without .ashx.
		CommitteeServer.replies.put(endpoint, "500 Busy");
		try {
			// A reply from replies is sent before anything is kept, so the list this returns holds
			// no entry from this click, and it is dropped.
			submit(screen, button, R.string.check_connection);
		} finally {
			// Runs even when the wait fails, and clears every reply, not only this endpoint's, so
			// no later request is left on a 500.
			CommitteeServer.replies.clear();
		}
	}

	@Test
	public void suggestionChecksItsFieldsThenSendsAndClears() throws Exception {
		Suggesion form = start(Suggesion.class, new Intent());
		type(form, R.id.txt_email, "fan@mail.example");
		type(form, R.id.txt_comment, "More night games");
		// Name is still empty while email and comment are filled, so the name check is expected to
		// answer first.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(form.getString(R.string.please_name), ShadowToast.getTextOfLatestToast());
		type(form, R.id.txt_name, "Mona");
		// A name is present now, so the next refusal must come from the address: fan@mail is
		// expected to be refused, while the address typed next, with a hyphen and a digit in its
		// domain, must pass.
		type(form, R.id.txt_email, "fan@mail");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(form.getString(R.string.please_valid_email), ShadowToast.getTextOfLatestToast());
		type(form, R.id.txt_email, "fan@news.qoc-2.example");
		Map<String, String> sent = submit(form, R.id.btn_submit, R.string.message_suggesion_sent_successfully);
		assertEquals("SubmitSuggesion", sent.get("endpoint"));
		// https means the request reached the HttpsServer on port 443 rather than the plain one on
		// 80.
		assertEquals("https", sent.get("scheme"));
		// For SubmitSuggesion the server takes these fields from the form-encoded request body.
		assertEquals("Mona", sent.get("ClientName"));
		assertEquals("fan@news.qoc-2.example", sent.get("ClientMail"));
		assertEquals("More night games", sent.get("SuggesionComment"));
		// Joining the three texts gives the empty string only when every field was cleared after
		// the success.
		assertEquals("", text(form, R.id.txt_name) + text(form, R.id.txt_email) + text(form, R.id.txt_comment));

		type(form, R.id.txt_name, "Mona");
		type(form, R.id.txt_email, "fan@mail.example");
		type(form, R.id.txt_comment, "And more lights");
		// Same filled form, but the server answers 500 this time.
		failing(form, "SubmitSuggesion", R.id.btn_submit);
		// After a failure the text is expected to stay, so the user can send it again.
		assertEquals("And more lights", text(form, R.id.txt_comment));
	}

	@Test
	public void surveyVotesOnceAndShowsResults() throws Exception {
		final Survey survey = start(Survey.class, new Intent());
		// Waits until the choices have been filled in from the server's survey before reading the
		// question.
		waitFor(() -> text(survey, R.id.radio_4).equals("Never"));
		assertEquals("How often do you exercise?", text(survey, R.id.txt_question));
		// No choice is selected yet, so submit must ask for one.
		survey.findViewById(R.id.btn_submit).performClick();
		assertEquals(survey.getString(R.string.survey_select_answer), ShadowToast.getTextOfLatestToast());

		survey.findViewById(R.id.radio_2).performClick();
		survey.findViewById(R.id.btn_submit).performClick();
		// Waits on the saved answered-question list rather than on a toast, because the second
		// screen is expected to consult it; "-1,12" is compared as stored.
		waitFor(() -> survey.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("SurveyAnswredQuestionStr", "").equals("-1,12"));
		// A fresh activity loads the survey again, now carrying the vote the server counted in its
		// in-memory survey.
		final Survey again = start(Survey.class, new Intent());
		waitFor(() -> text(again, R.id.radio_4).equals("Never"));
		// The server's vote added one to the second answer's TotalAnswers, so the loaded count is
		// expected to be 3, two before the vote.
		assertEquals("3", again.myList.get(1).get("TotalAnswers"));
		// A different choice on the same question is refused because the stored list already names
		// it.
		again.findViewById(R.id.radio_1).performClick();
		again.findViewById(R.id.btn_submit).performClick();
		assertEquals(again.getString(R.string.survey_answred_before), ShadowToast.getTextOfLatestToast());

		again.findViewById(R.id.btn_view_result).performClick();
		Activity results = next();
		// Counts of 3, 3, 2 and 1 out of 9 give these values, for example 2 / 9 = 22.22% at two
		// decimals; the second answer's 3 matches the count checked above.
		assertEquals("33.33%", text(results, R.id.txt_per1));
		assertEquals("33.33%", text(results, R.id.txt_per2));
		assertEquals("22.22%", text(results, R.id.txt_per3));
		assertEquals("11.11%", text(results, R.id.txt_per4));
	}

	@Test
	public void surveyOfflineAsksForTheConnectionOnVoteAndResults() {
		offline();
		Survey survey = start(Survey.class, new Intent());
		// Starting offline may already toast; the reset makes the check below belong to the vote.
		ShadowToast.reset();
		survey.findViewById(R.id.radio_1).performClick();
		survey.findViewById(R.id.btn_submit).performClick();
		assertEquals(survey.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
		// Reset again so the second check cannot pass on the vote's toast.
		ShadowToast.reset();
		survey.findViewById(R.id.btn_view_result).performClick();
		assertEquals(survey.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a reply for replies: the leading "200 " is the status, then a survey with question 40
	 * whose answers get ids 1, 2, … in order and the given counts. The total is passed apart from
	 * the counts, so the two can disagree; survey("3", "1", "1", "1", "0") gives four answers with
	 * counts 1, 1, 1, 0 and TotalClientSurvys 3.
	 */
	static String survey(String total, String... counts) {
		StringBuilder answers = new StringBuilder();
		for (int i = 0; i < counts.length; i++) {
			// No comma before the first answer keeps the JSON array well formed; an empty counts
			// list gives "Answers":[].
			answers.append(i == 0 ? "" : ",").append("{\"AnswerID\":\"").append(i + 1).append("\",\"Answer\":\"Answer ").append(i + 1)
					.append("\",\"TotalAnswers\":\"").append(counts[i]).append("\"}");
		}
		return "200 {\"ActiveServey\":{\"Question\":[{\"QuestionID\":\"40\",\"Question\":\"New question?\",\"TotalClientSurvys\":\""
				+ total + "\",\"Answers\":[" + answers + "]}]}}";
	}

	/** Opens the survey on the server's answer, and taps View results once the question shows. */
	static Survey surveyOn(String reply) throws Exception {
		CommitteeServer.replies.put("GetActiveSurvey", reply);
		try {
			final Survey survey = start(Survey.class, new Intent());
			// Waits until the question from this reply is on the screen.
			waitFor(() -> text(survey, R.id.txt_question).equals("New question?"));
			// Clears earlier toasts so the caller can tell whether View results answered with one.
			ShadowToast.reset();
			survey.findViewById(R.id.btn_view_result).performClick();
			return survey;
		} finally {
			// The override is removed once the click is made, so later requests in the test go to
			// the normal data again.
			CommitteeServer.replies.clear();
		}
	}

	/**
	 * The ar qualifier runs the test with Arabic resources, yet the percentages are expected with
	 * Latin digits and a dot.
	 */
	@Test
	@Config(qualifiers = "ar")
	public void surveyResultsOnAnArabicDeviceForANewSurveyAndTooFewAnswers() throws Exception {
		// With a total of 3, each single vote is 1 / 3 = 33.33%, and the unanswered fourth gives
		// 0.0%.
		surveyOn(survey("3", "1", "1", "1", "0"));
		Activity results = next();
		assertEquals("33.33%", text(results, R.id.txt_per1));
		assertEquals("0.0%", text(results, R.id.txt_per4));
		// A total of 0 is expected to show 0.0% rather than the result of a division by zero.
		surveyOn(survey("0", "0", "0", "0", "0"));
		assertEquals("0.0%", text(next(), R.id.txt_per1));
		// Only three answers while the results screen has four percentage fields: the expected
		// outcome is the check_connection toast instead of a results screen.
		Survey fewer = surveyOn(survey("3", "1", "1", "1"));
		assertEquals(fewer.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
	}

	/** The gallery: one picture, whose file path it gives as the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so each query reads the file set last; null gives a row whose DATA is null.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query the same way: one DATA column and exactly one row, whatever the
			// uri, projection, selection or order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture == null ? null : picture.getPath() });
			return cursor;
		}

		/**
		 * No-op answers that fill ContentProvider's abstract methods.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void malfunctionNeedsAPhotoThenSendsFieldsImageAndLocation() throws Exception {
		// Built through a controller rather than start, so the test can destroy the activity at
		// the end.
		ActivityController<Malfunction> screen = Robolectric.buildActivity(Malfunction.class, new Intent()).setup();
		Malfunction form = screen.get();
		type(form, R.id.txt_name, "Omar");
		type(form, R.id.txt_email, "omar@mail.qoc-2.example");
		type(form, R.id.txt_phone, "5551234");
		type(form, R.id.txt_comment, "Broken light at court 3");
		// All text fields are filled but no picture is chosen, so submit is expected to ask for a
		// photo.
		form.findViewById(R.id.btn_mal_submit).performClick();
		assertEquals(form.getString(R.string.please_photo), ShadowToast.getTextOfLatestToast());

		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.picture = null;
		form.onContextItemSelected(new RoboMenuItem(R.id.menu_gallery));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		// A picked picture whose file path is null must leave no image bytes behind.
		assertNull(form.byteArray);

		// Then a real JPEG file: under NATIVE graphics mode compress writes actual image bytes, so
		// the form has something to read.
		Gallery.picture = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		form.onContextItemSelected(new RoboMenuItem(R.id.menu_gallery));
		// The pick request the form started; receiveResult pairs the result with that request.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertTrue(form.byteArray.length > 0);

		// The camera answer carries its bitmap in the data extra; the image sent below is whatever
		// byteArray holds after this.
		form.onContextItemSelected(new RoboMenuItem(R.id.menu_camera));
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.2854);
		fix.setLongitude(51.531);
		// Feeds a network fix to the form's location listeners; idle runs the queued main-thread
		// work, so the marker is updated before it is checked.
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Microdegrees: 25.2854 × 1,000,000 = 25285400 and 51.531 × 1,000,000 = 51531000.
		ContentTest.assertMarker(form, 25285400, 51531000);

		// The malfunction form posts to mainservice.asmx, so replies is keyed by that last path
		// part; the failed attempt is expected to keep the fields.
		failing(form, "mainservice.asmx", R.id.btn_mal_submit);
		assertEquals("Omar", text(form, R.id.txt_name));
		// The SOAP method element names the endpoint, and the server keeps its child elements as
		// the fields.
		Map<String, String> sent = submit(form, R.id.btn_mal_submit, R.string.malfunction_sent_successfully);
		assertEquals("SubmitMalfunction", sent.get("endpoint"));
		// The SOAPAction header keeps its surrounding quotes.
		assertEquals("\"http://tempuri.org/SubmitMalfunction\"", sent.get("SOAPAction"));
		assertEquals("Omar", sent.get("ClientName"));
		assertEquals("omar@mail.qoc-2.example", sent.get("ClientMail"));
		assertEquals("5551234", sent.get("ClientPhoneNumber"));
		assertEquals("Broken light at court 3", sent.get("MalfunctionComment"));
		// Base64.DEFAULT breaks lines every 76 characters, and the server keeps element text with
		// its line breaks, so both sides must use the same flags to match.
		assertEquals(android.util.Base64.encodeToString(form.byteArray, android.util.Base64.DEFAULT), sent.get("MalfunctionImage"));
		assertEquals("25.2854", sent.get("latitude"));
		assertEquals("51.531", sent.get("longitude"));
		// After success the name and comment are cleared.
		assertEquals("", text(form, R.id.txt_name) + text(form, R.id.txt_comment));
		screen.destroy();
		// Destroying the screen is expected to remove every location listener it registered.
		assertTrue(shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void settingsSendsTheCheckedCategoriesAndShowsThemAgain() throws Exception {
		ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class, new Intent()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.listView1);
		// Before any click, row 9 is checked and row 0 is not.
		assertTrue(row(list, 9).isChecked());
		assertFalse(row(list, 0).isChecked());
		// Clicks rows 0 and 2 with a fresh view from the adapter, as a tap on them would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		// Recreating the activity must keep the unsaved checks.
		Settings settings = screen.recreate().get();
		assertTrue(row((ListView) settings.findViewById(R.id.listView1), 2).isChecked());
		Map<String, String> sent = submit(settings, R.id.btn_save, R.string.settings_saved_successfully);
		assertEquals("RegisterClientNotifications", sent.get("endpoint"));
		// Rows 9, 0 and 2 are checked and are expected to go out as 10, 1 and 3, in this order,
		// since the whole string is compared.
		assertEquals("10,1,3", sent.get("NIDS"));

		// A new screen must show the saved choice: rows 0 and 2 checked, row 1 not.
		Settings again = start(Settings.class, new Intent());
		ListView reopened = (ListView) again.findViewById(R.id.listView1);
		assertTrue(row(reopened, 0).isChecked());
		assertTrue(row(reopened, 2).isChecked());
		assertFalse(row(reopened, 1).isChecked());
		// Unchecking row 0 leaves "10,3" for the next save.
		reopened.performItemClick(reopened.getAdapter().getView(0, null, reopened), 0, 0);
		assertEquals("10,3", submit(again, R.id.btn_save, R.string.settings_saved_successfully).get("NIDS"));
	}

	static CheckBox row(ListView list, int position) {
		// getView with no view to reuse builds a fresh row, so it shows the adapter's current
		// state for that position.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.CheckBox01);
	}
}
