/*
 * Adds a choice of whether a tap outside dismisses the title-less dialog.
 */
package m2;

import android.content.Context;

public class LoadingDialog extends common.LoadingDialog {

    public LoadingDialog(Context context, int layoutRes) {
        // By default a tap outside dismisses the dialog.
        this(context, layoutRes, true);
    }

    /**
     * closeOnTouchOutside says whether a tap outside the dialog closes it.
     */
    public LoadingDialog(Context context, int layoutRes, boolean closeOnTouchOutside) {
        super(context, layoutRes);
        setCanceledOnTouchOutside(closeOnTouchOutside);
    }
}
