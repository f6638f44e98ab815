/*
 * Handles a tap on one package row: closes the host dialog first, then passes the row's app name
 * and package name to the adapter's selection listener.
 */
package app.upi.packages;

import android.view.View;

public class PackageItemClickListener implements View.OnClickListener {
    public final PackageListAdapter adapter;
    public final PackageItem item;

    public PackageItemClickListener(PackageListAdapter adapter, PackageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.host.dismiss();
        adapter.listener.onPackageSelected(item.appName, item.packageName);
    }
}
