/*
 * Shows the stored user's past reports. onCreate binds the RecyclerView and requests the history
 * for the id from preferences. The success callback wraps the returned list in a
 * HistoryRecyclerAdapter and attaches a linear layout with divider lines. Unsuccessful responses
 * go to ErrorUtils, while a failed call leaves the list empty, and the options menu leads back to
 * MainActivity.
 */
package net.dalmerix.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import net.dalmerix.rescue.Adapters.HistoryRecyclerAdapter;
import net.dalmerix.rescue.Api.Service;
import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends Application {

    private RecyclerView recyclerView;
    private HistoryRecyclerAdapter historyRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.recyclerViewHistory);

        // The layout must be set and the view found before the request, because the callback uses
        // recyclerView.
        getHistory();
    }

    private void getHistory(){
        Service api = ApiHelper.getApi();

        api.getReportHistory(getAppUserId()).enqueue(new Callback<List<Report>>() {
            @Override
            public void onResponse(Call<List<Report>> call, Response<List<Report>> response) {
                if (!response.isSuccessful()) {
                    ErrorUtils.responseError(response, HistoryActivity.this);
                    return;
                }
                List<Report> list = response.body();

                // The adapter is built only after the data arrives, so the view has no adapter
                // until then.
                historyRecyclerAdapter = new HistoryRecyclerAdapter(list, HistoryActivity.this);

                recyclerView.setAdapter(historyRecyclerAdapter);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HistoryActivity.this);
                recyclerView.setLayoutManager(linearLayoutManager);

                // The divider takes the layout manager's orientation, which is vertical by
                // default, so lines are drawn between rows.
                recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                        linearLayoutManager.getOrientation()));
            }

            @Override
            public void onFailure(Call<List<Report>> call, Throwable t) {

            }
        });
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.back_to_home, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            Intent intent;
            // The back action starts MainActivity again and finishes this screen; true is returned
            // for any item.
            if(item.getItemId() ==  R.id.action_back){
                intent = new Intent(HistoryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
}
