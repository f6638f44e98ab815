/*
 * Shows a list of package items as RecyclerView rows, each with the app name and the icon the
 * PackageManager returns for that package. The context given to the constructor also serves as the
 * selection listener, so it must implement PackageSelectionListener. Each row gets a
 * PackageItemClickListener, which reads this adapter's host and listener fields when the row is
 * tapped.
 */
package app.upi.packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.R;

import java.util.List;

import app.upi.PackageListDialog;
import app.upi.listeners.PackageSelectionListener;

public class PackageListAdapter extends RecyclerView.Adapter {

    // Attributes
    public Context context;
    public List<PackageItem> items;
    public PackageSelectionListener listener;
    public PackageListDialog host;


    public PackageListAdapter(
            List<PackageItem> items,
            Context context,
            PackageListDialog host) {
        super();
        this.items = items;
        this.context = context;
        // The cast throws ClassCastException during construction if the context does not implement
        // PackageSelectionListener.
        this.listener = (PackageSelectionListener) context;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageViewHolder h = ((PackageViewHolder) holder);

        PackageItem item = items.get(h.getAdapterPosition());

        h.label.setText(item.getAppName());

        Drawable d = null;

        // If the package is not installed, getPackageInfo throws NameNotFoundException. The
        // exception is swallowed, so d stays null and the row's icon is cleared instead of keeping
        // a recycled one.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(item.getPackageName(), 0);
            d = context.getPackageManager().getApplicationIcon(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) { }

        h.icon.setImageDrawable(d);

        // A new listener is attached on every bind, so a recycled row always reports the item it
        // shows now.
        h.root.setOnClickListener(new PackageItemClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cb_layout_package_list, parent, false);
        return new PackageViewHolder(view);
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout root;
        public ImageView icon;
        public TextView label;

        public PackageViewHolder(View itemView) {
            super(itemView);
            // The root of cb_layout_package_list must be a LinearLayout, or this cast fails when
            // the holder is created.
            this.root = (LinearLayout) itemView;
            this.icon = itemView.findViewById(R.id.image);
            this.label = itemView.findViewById(R.id.text);
        }
    }
}
