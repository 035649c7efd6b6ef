/*
 * A title-less dialog whose content layout is fixed at construction.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title that shows the given layout.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layoutRes) {
        super(context);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
    }
}
