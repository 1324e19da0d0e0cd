/*
 * Robolectric tests for the body map screen. The test account's sex decides which of two body
 * views inside the container is shown: child 1 for 13800000004, with a female title, and child 0
 * for 13800000002. Tapping a body part opens a symptom list for that part. Choosing a symptom
 * opens a detail screen whose possible conditions, questions and recommended doctors load
 * separately, and these lead on to doctor detail and to a public question chat.
 */
package com.solrilix.health.activity.healthmap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.HospitalDoctorDetailActivity_;
import com.solrilix.health.activity.PublicQuestionChatActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrilix.health.AppRun.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HealthMapJobsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own AppRun.
	 */
	final AppRun run = new AppRun();

	@Test
	public void bodyMapOfTheUsersSexLeadsFromAPartToSymptomDetails() throws Exception {
		run.login("13800000004");
		Activity map = run.launch(HealthMapActivity_.class);
		final ViewGroup bodies = (ViewGroup) map.findViewById(R.id.container);
		// The body views become visible only after loading, so the test waits before checking that
		// the other body is GONE.
		run.until(() -> bodies.getChildAt(1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bodies.getChildAt(0).getVisibility());

		// The left-arm button opens the part check screen, labelled with the upper-limb part.
		bodies.getChildAt(1).findViewById(R.id.btn_left_arm).performClick();
		Activity check = run.next(map);
		assertEquals("上肢", ((TextView) ((ViewGroup) check.findViewById(R.id.layout_part)).getChildAt(0)).getText().toString());
		ListView symptoms = (ListView) check.findViewById(R.id.list_symptom);
		assertEquals(3, symptoms.getCount());
		// Passing a null view at position 0 selects the first symptom.
		symptoms.performItemClick(null, 0, 0);

		final Activity detail = run.next(check);
		// The title joins the sex and the symptom name with a tab character.
		assertEquals("女\t手臂麻木", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		final ViewGroup maybe = (ViewGroup) detail.findViewById(R.id.layout_maybe);
		final ViewGroup questions = (ViewGroup) detail.findViewById(R.id.container_question);
		final GridView doctors = (GridView) detail.findViewById(R.id.grid_recommend);
		// The three sections fill in independently, so the wait continues until each has content
		// before any count is asserted.
		run.until(() -> maybe.getChildCount() > 0 && questions.getChildCount() > 0 && doctors.getCount() > 0);
		assertEquals("颈椎病", ((TextView) maybe.getChildAt(0).findViewById(R.id.txt_feel_item)).getText().toString());
		assertEquals(3, maybe.getChildCount());
		assertEquals(4, doctors.getCount());

		doctors.performItemClick(null, 0, 0);
		assertEquals(HospitalDoctorDetailActivity_.class.getName(), started().getComponent().getClassName());

		assertEquals(1, questions.getChildCount());
		String problem = ((TextView) questions.getChildAt(0).findViewById(R.id.txt)).getText().toString();
		assertEquals("糖尿病手指发麻要紧吗？", problem);
		// The chat title loads after the screen opens, so the test waits for text before checking
		// that it begins with the question.
		questions.getChildAt(0).performClick();
		Activity question = run.next(detail);
		assertEquals(PublicQuestionChatActivity_.class, question.getClass());
		final TextView title = (TextView) question.findViewById(R.id.question_title);
		run.until(() -> title.getText().length() > 0);
		assertTrue(title.getText().toString().startsWith(problem));
	}

	@Test
	public void mansNeckLeadsToTheNeckSymptoms() throws Exception {
		run.login("13800000002");
		Activity map = run.launch(HealthMapActivity_.class);
		final ViewGroup bodies = (ViewGroup) map.findViewById(R.id.container);
		// For this account the first child is the body that becomes visible.
		run.until(() -> bodies.getChildAt(0).getVisibility() == View.VISIBLE);
		bodies.getChildAt(0).findViewById(R.id.btn_neck).performClick();
		Activity check = run.next(map);
		assertEquals("颈部", ((TextView) ((ViewGroup) check.findViewById(R.id.layout_part)).getChildAt(0)).getText().toString());
		assertTrue(((ListView) check.findViewById(R.id.list_symptom)).getCount() > 0);
	}
}
