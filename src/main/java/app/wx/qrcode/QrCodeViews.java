/*
 * Holds the loading spinner of the QR screen and shows or hides it, tracking its state in a flag.
 */
package app.wx.qrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.view.ResourceIds;

public class QrCodeViews {
    private ProgressBar progressBar;
    private boolean loading;

    /**
     * The views are looked up by resource name in the activity's package, so the activity's
     * current layout must already contain them, otherwise findViewById yields null.
     */
    public QrCodeViews(QrCodePresenterImpl presenter) {
        Activity activity = presenter.getActivity();
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        ImageView qrCodeIm = (ImageView) activity.findViewById(ResourceIds.getResourceId(resources, "com_tencent_ysdk_qrCodeIm", packageName));
        TextView tipsTv = (TextView) activity.findViewById(ResourceIds.getResourceId(resources, "com_tencent_ysdk_tipsTv", packageName));
        progressBar = (ProgressBar) activity.findViewById(ResourceIds.getResourceId(resources, "com_tencent_ysdk_loadingIm", packageName));
    }

    public void showLoading() {
        // The loading flag makes repeated show or hide calls no-ops; it starts false, so
        // hideLoading before any showLoading changes nothing.
        if (loading) {
            return;
        }

        loading = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }
        loading = false;

        progressBar.setVisibility(View.INVISIBLE);
    }
}
