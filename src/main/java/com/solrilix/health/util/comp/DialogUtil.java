/*
 * Wraps one reusable alert dialog and one lazily built indeterminate progress dialog for a given
 * context. showDailog first calls dismissDailog, which either closes the open alert or, when none
 * has been shown, creates the builder that showDailog then fills, so the first show needs no extra
 * setup. showProgressDialog must run before updateProcessDailog, which uses the progress dialog
 * without a null check.
 */
package com.solrilix.health.util.comp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    private ProgressDialog progressDialog;

    private Context context;
    private boolean destroyed = false;
    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;

    public DialogUtil(Context context){
        this.context = context;
    }

    /**
     * Once set to true, dismissProgressDialog leaves the progress dialog alone, for owners whose
     * window is already gone.
     */
    public void setDestroyed(boolean destroyed){
        this.destroyed = destroyed;
    }

    public void showDailog(CharSequence title,CharSequence content){
        dismissDailog();
        dialog = builder.setTitle(title)
                .setMessage(content)
                .show();
    }

    public void showDailog(int title,int content){
        dismissDailog();
        dialog = builder.setTitle(title)
                .setMessage(content)
                .show();
    }

    public void dismissDailog(){
        if(dialog != null){
            dialog.dismiss();
        }else{
            builder = new AlertDialog.Builder(context);
        }
    }


    public void showProgressDialog(CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(context.getResources().getString(resId));
    }

    public void updateProcessDailog(CharSequence message) {
        progressDialog.setMessage(message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && !destroyed) {
            progressDialog.dismiss();
        }
    }
}
