package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void launcherGoesThroughGuideToMainScreenWithFourTabs() throws Exception {
		AppRun run = new AppRun();
		Activity guide = run.next(run.launch(WelcomeActivity_.class));
		assertEquals(GuideActivity_.class, guide.getClass());
		guide.findViewById(R.id.guide_go).performClick();
		Activity main = run.next(guide);
		assertEquals(AppMainActivity_.class, main.getClass());
		assertFalse(main.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE).getBoolean("isFrist", true));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_bar);
		assertEquals(4, tabs.getChildCount());
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
	}
}
