/*
 * Binds a list of AppList entries to RecyclerView rows that show only the app name. Tapping a row
 * fires an ACTION_VIEW intent for that entry's link, so the system chooses which app opens it. The
 * list is held by reference and can be swapped with resetAppList; the row count and binding both
 * read whichever list is current at that moment.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.R;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;

/**
 * Shows each promoted app by name; a tap opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    private ArrayList<AppList> appLists;

    // isExit tells the exit grid from the splash row; both show the same item.
    public AppListAdapter(Context context, ArrayList<AppList> appLists, boolean isExit) {
        this.context = context;
        this.appLists = appLists;
    }

    public void resetAppList(ArrayList<AppList> appLists) {
        this.appLists = appLists;
        // The whole list is replaced, so every row must be redrawn; without this RecyclerView
        // keeps showing rows from the old list.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppList app = appLists.get(position);
        holder.tvAppName.setText(app.appName);
        holder.itemView.setOnClickListener(v -> {
            // If no installed app can handle the link, the exception is only logged and the tap
            // does nothing visible.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.appLink)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvAppName;

        Holder(View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }
}
