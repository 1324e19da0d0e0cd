/*
 * Builds a centred dialog that shows an update's description and time and offers two buttons. Each
 * button reports to the caller's listener and then closes the dialog. The context must be an
 * Activity, because its window manager supplies the screen size used to size the dialog. Touching
 * outside never closes it.
 */
package com.solrilix.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.UpdateInfo;
import com.solrilix.health.util.DateUtil;

public class UpdateDialog extends Dialog {
    private Activity mContext;
    private OnUpdateDialogListener onUpdateDialogListener;

    public UpdateDialog(Context context, int theme, UpdateInfo updateInfo, OnUpdateDialogListener onUpdateDialogListener) {
        super(context, theme);
        mContext = (Activity) context;

        this.onUpdateDialogListener = onUpdateDialogListener;
        setCanceledOnTouchOutside(false);
        init(updateInfo);
    }

    private void init(UpdateInfo updateInfo) {
        // Inflated with no parent, so the root's own layout params are ignored and the window size
        // set below governs.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.update_dialog, null);
        setContentView(layout);

        TextView cancle = (TextView) layout.findViewById(R.id.cancle);
        TextView ok = (TextView) layout.findViewById(R.id.ok);
        TextView description = (TextView) layout.findViewById(R.id.description);

        AccusationClickListener clickListener = new AccusationClickListener(this);
        cancle.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);


        description.setText(updateInfo.getDescription() + "\n\n" + "更新时间：" + DateUtil.friendly_time(updateInfo.getCreate_time()));
        // For update mode "2", the cancel button reads "Quit app" and every key is consumed, so
        // Back cannot close the dialog and only the buttons remain.
        if (updateInfo.getUpdate_mode().equals("2")) {
            cancle.setText("退出应用");
            setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
        }


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        dialogWindow.setGravity(Gravity.CENTER);
        // Sizes the window to 80% of the display width and 60% of its height; for example,
        // 1080×1920 gives 864×1152.
        lp.width = (int) (dm.widthPixels * 0.8); // 宽度
        lp.height = (int) (dm.heightPixels * 0.6); // 高度
        dialogWindow.setAttributes(lp);
    }


    private class AccusationClickListener implements View.OnClickListener {

        private Dialog dialog;

        public AccusationClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    onUpdateDialogListener.cancle();
                    break;
                case R.id.ok:
                    onUpdateDialogListener.update();
                    break;
            }
            dialog.dismiss();
        }
    }

    public interface OnUpdateDialogListener {
        public void update();

        public void cancle();
    }
}
