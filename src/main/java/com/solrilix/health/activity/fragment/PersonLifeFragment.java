/*
 * Shows the personal-life layout and, once the views are injected, sets the top bar title from the
 * personal_life string.
 */
package com.solrilix.health.activity.fragment;

import android.content.res.Resources;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.person_life_style)
public class PersonLifeFragment extends BaseFragment {

    @ViewById(R.id.all_top_text)
    TextView topText;

    @ViewById(R.id.top_bar_left_button)
    ImageButton back;

    private Resources resources;

    @AfterViews
    void init() {
        // Resources are read in init, when the fragment is attached to its activity.
        resources = getResources();
        topText.setText(resources.getString(R.string.personal_life));
    }

}
