package app.upi;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.R;

import java.util.List;

import app.upi.packages.PackageItem;
import app.upi.packages.PackageListAdapter;

// The UPI app chooser: the given apps in a row; the context is told which one was tapped.
public class PackageListDialog extends Dialog {

    public PackageListDialog(Context context, List<PackageItem> items) {
        super(context);
        setTitle(R.string.upi_chooser_title);
        RecyclerView list = new RecyclerView(context);
        // Horizontal with reverseLayout false, so the apps sit in one row in list order from left
        // to right.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets both the context and this dialog.
        list.setAdapter(new PackageListAdapter(items, context, this));
        setContentView(list);
    }
}
