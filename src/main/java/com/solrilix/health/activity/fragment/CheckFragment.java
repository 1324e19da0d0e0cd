/*
 * Shows a health check summary with a risk count, a hazard count, a date line and a score, all set
 * in init from fixed values. The left button asks the shared remove callback to take this fragment
 * off. The right button starts the main activity with a toRecord extra.
 */
package com.solrilix.health.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.check_fragment)
public class CheckFragment extends BaseFragment {
    
    @ViewById(R.id.notes_left_button)
    ImageButton back;
    
    @ViewById(R.id.notes_right_button)
    ImageButton more;
    
    @ViewById(R.id.notes_user_name)
    TextView userName;
    
    @ViewById(R.id.disease_hazard_num)
    TextView hazardNum;
    
    @ViewById(R.id.health_risk_num)
    TextView riskNum;
    
    @ViewById(R.id.user_score)
    TextView healthScore;
    
    private Resources resources;
    
    @AfterViews
    void init(){
        // Must be set before the two setters that append resource strings.
        this.resources = this.getResources();
        // For example, "6" is followed by the health_risk_num string, so the count and its label
        // share one text view.
        setRiskNum("6");
        setHazardNum("4");
        setDate("你上次修正档案数据的时间是：2014年05月13日，检测结果是：");
        setHealthScore("99");
    }
    
    @Click ({R.id.notes_left_button, R.id.notes_right_button})
    void click(View v){
        switch(v.getId()){
            case R.id.notes_left_button:
                // removeCallBack is static and must already have been set through
                // BaseFragment.setRemoveCallBack.
                removeCallBack.removeFragment(this);
                break;
            case R.id.notes_right_button:
                // The records are a tab of the main screen, which takes this extra in onNewIntent.
                Intent intent = new Intent(getActivity(), AppMainActivity_.class);
                intent.putExtra("toRecord", 1);
                startActivity(intent);
                break;
        }
    }
    
    /**
     * The date text goes into the view bound as userName.
     */
    private void setDate(String date){
        this.userName.setText(date);
    }
    
    private void setHealthScore(String score){
        this.healthScore.setText(score);
    }
    
    private void setRiskNum(String num){
        this.riskNum.setText(num + resources.getString(R.string.health_risk_num));
    }
    
    private void setHazardNum(String num){
        this.hazardNum.setText(num + resources.getString(R.string.disease_hazard_num));
    }
    
}
