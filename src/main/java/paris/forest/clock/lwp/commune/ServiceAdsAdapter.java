/*
 * Binds AppInfo entries from AppListLoader to rows inflated from row_service_app. Each bind sets
 * the name, loads the icon from its URL with Glide, and sets a click listener that passes that
 * entry's package to ClockResources.openStorePage. The list is kept by reference, not copied, so
 * getItemCount follows the caller's list. Any later change to it still needs a notify call before
 * the grid shows it.
 */
package paris.forest.clock.lwp.commune;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import paris.red.clock.lwp.R;

/**
 * Grid of the maker's apps: icon and name; a tap opens that app's store page.
 */
public class ServiceAdsAdapter extends RecyclerView.Adapter<ServiceAdsAdapter.AppViewHolder> {
    private final Activity activity;
    private final ArrayList<AppListLoader.AppInfo> apps;

    public ServiceAdsAdapter(Activity activity, ArrayList<AppListLoader.AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params apply while
        // leaving the adding of the view to RecyclerView.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppListLoader.AppInfo app = apps.get(position);
        holder.name.setText(app.name);
        // Glide ties the request to the activity's lifecycle. into() on a recycled row replaces
        // that row's earlier request.
        Glide.with(activity).load(app.iconUrl).into(holder.icon);
        // A fresh listener on every bind is needed because a reused holder must open the package
        // of its new position, not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClockResources.openStorePage(activity, app.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The two views are found once per holder, not on every bind.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_app_icon);
            name = (TextView) view.findViewById(R.id.txt_app_name);
        }
    }
}
