package net.dalmerix.rescue.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.R;

/**
 * Binds each Report in the list to one row. The list is stored by reference, so later changes to
 * it show only after the adapter is notified.
 */
public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> {
    private List<Report> mReports;
    private Context mContext;

    public HistoryRecyclerAdapter(List<Report> reports, Context context) {
        mReports = reports;
        mContext = context;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView txtId;
        public TextView txtDate;
        public LinearLayout parentLayout;
        public TextView txtCategoryName;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            // These lookups search only inside the inflated row, so each id must exist in
            // list_view_reports or the field stays null.
            parentLayout = itemView.findViewById(R.id.recyclerViewHistory);
            txtId = itemView.findViewById(R.id.txtId);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
        }

    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public HistoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The row is inflated below with attachToRoot false because RecyclerView attaches rows
        // itself; attaching here would give the row a second parent.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View reportView = inflater.inflate(R.layout.list_view_reports, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(reportView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(HistoryRecyclerAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        Report report = mReports.get(position);

        // Set item views based on your views and data model
        viewHolder.txtId.setText("" + report.getId());
        viewHolder.txtDate.setText(report.getCreated_at());
        // Every report in the list needs a non-null category, or binding throws here and on the
        // log line below.
        viewHolder.txtCategoryName.setText(report.getCategory().getCategoryName());

        Log.d("ReportCategory:", report.getCategory().getEn_name());


    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Reads the live list size, so the row count always follows the current contents of
        // mReports.
        return mReports.size();
    }

}
