/*
 * Home screen. Unregistered users are sent to RegisterActivity; otherwise three image buttons are
 * wired. The history button opens HistoryActivity, and the two report buttons open ReportActivity
 * with a category id and display name in the intent. Every navigation from here finishes this
 * activity.
 */
package net.dalmerix.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class MainActivity extends Application implements View.OnClickListener{

    private ImageButton imgButtonReport, imgButtonHistory , imgButtonReportDead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Unregistered users are sent to the registration screen first
        if(isUserRegistered()){
            initializeInterface();
        }else{
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            // Finishing keeps the user from returning to a home screen whose buttons were never
            // bound.
            finish();
        }

    }

    private void initializeInterface(){
        imgButtonReport = findViewById(R.id.imgButtonReport);
        // Clearing the background leaves only the button's image visible.
        imgButtonReport.setBackgroundDrawable(null);
        imgButtonReport.setOnClickListener(this);
        imgButtonHistory = findViewById(R.id.btnHistory);
        imgButtonHistory.setBackgroundDrawable(null);
        imgButtonHistory.setOnClickListener(this);
        imgButtonReportDead = findViewById(R.id.imgButtonDeadRoadKill);
        imgButtonReportDead.setBackgroundDrawable(null);
        imgButtonReportDead.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id =v.getId();
        // Any click other than the history button opens ReportActivity, and extras are added only
        // for the two report buttons, so another view using this listener would start it without a
        // category.
        if(id ==imgButtonHistory.getId()){
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(this, ReportActivity.class);
            if(id == imgButtonReport.getId()){
                intent.putExtra("categoryId", 1);
                intent.putExtra("categoryName", getResources().getString(R.string.report_injured_animal));
            }
            if(id == imgButtonReportDead.getId()){
                intent.putExtra("categoryId", 7);
                intent.putExtra("categoryName", getResources().getString(R.string.dead_road_kill));
            }
            startActivity(intent);
            finish();
        }

    }
}
