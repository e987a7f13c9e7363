/*
 * Builds confirm/cancel alert dialogs and passes their button clicks to small callback interfaces
 * supplied by the caller. Each public show method wraps the caller's callback in a private
 * DialogInterface.OnClickListener adapter. It then calls showDialog with fixed title and button
 * string resources, passing -1 for the neutral button so that button is left out. The adapter maps
 * the positive button to onConfirm and the negative button to onCancle, and does nothing when the
 * callback is null.
 */
package cn.zenrevik.hsyplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static interface OnWebviewDownloadListener {
        void onConfirm();
        void onCancle();
    }
    
    public static interface OnExitListener {
        void onConfirm();

        void onCancle();
    }
    
    /**
     * One adapter instance serves both buttons and tells them apart by the which code, so any
     * other button, such as a neutral one, produces no callback.
     */
    private static class WebviewDownloadListener implements DialogInterface.OnClickListener {
        OnWebviewDownloadListener mOnWebviewDownloadListener;

        public WebviewDownloadListener(OnWebviewDownloadListener handler) {
            mOnWebviewDownloadListener = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != mOnWebviewDownloadListener) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mOnWebviewDownloadListener.onConfirm();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        mOnWebviewDownloadListener.onCancle();
                        break;
                }
            }
        }
    }
    
    /**
     * Same button-to-callback mapping as WebviewDownloadListener, applied to the exit dialog's
     * callback.
     */
    private static class ExitListener implements DialogInterface.OnClickListener{
        OnExitListener mOnExitListener;
        
        public ExitListener(OnExitListener handler) {
            mOnExitListener = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != mOnExitListener) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mOnExitListener.onConfirm();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        mOnExitListener.onCancle();
                        break;
                }
            }
        }
    }
    
    public static void showWebviewDownloadDialog(Context context, CharSequence info, OnWebviewDownloadListener onWebviewDownloadListener) {
        DialogInterface.OnClickListener listener = new WebviewDownloadListener(onWebviewDownloadListener);
        showDialog(context, listener, R.string.alert_title_oauth_tip,
                R.string.alert_confirm, -1, R.string.alert_cancel, info);
    }
    
    public static void showExitDialog(Context context, CharSequence info, OnExitListener onExitListener) {
        DialogInterface.OnClickListener listener = new ExitListener(onExitListener);
        showDialog(context, listener, R.string.alert_title_exit_tip,
                R.string.alert_confirm, -1, R.string.alert_cancel, info);
    }
    
    /**
     * A button id of -1 leaves that button out, and a title id of zero or less leaves the dialog
     * untitled. The single listener is attached to every button that is added. Touching outside
     * the shown dialog dismisses it without firing any button callback.
     */
    public static AlertDialog showDialog(Context context,DialogInterface.OnClickListener dialogOnClickListener, int title,
            int positiveButtonId, int neutralButtonId, int negativeButtonId,
            CharSequence message) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title > 0) {
            builder.setTitle(title);
        }
        if (positiveButtonId != -1) {
            builder.setPositiveButton(positiveButtonId,dialogOnClickListener);
        }
        if (neutralButtonId != -1) {
            builder.setNeutralButton(neutralButtonId,dialogOnClickListener);
        }
        if (negativeButtonId != -1) {
            builder.setNegativeButton(negativeButtonId,dialogOnClickListener);
        }
        builder.setMessage(message);
        // If showing fails, the exception is swallowed and null is returned, so callers must allow
        // for a null dialog.
        try {
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }

}
