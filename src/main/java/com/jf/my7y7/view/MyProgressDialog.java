/*
 * Wraps an AlertDialog that shows a custom spinner layout with a text line. The constructor builds
 * the dialog and inflates the layout; showDialog shows the dialog and then puts the layout in its
 * window. setSubmitText changes the line, from a string resource id or plain text, and closeDialog
 * dismisses it. Touching outside cancels it.
 */
package com.jf.my7y7.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.my7y7.R;

public class MyProgressDialog {

    private View dialogView;
    private ProgressBar progressSpinner;
    private TextView spinnerLoadingProValue;
    private AlertDialog theDialog;
    private Context context;

    public MyProgressDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Created without title or buttons; the view is supplied in showDialog.
        theDialog = new AlertDialog.Builder(context).create();
        theDialog.setCanceledOnTouchOutside(true);

        // Inflated without a parent since it becomes the window's content later.
        dialogView = LayoutInflater.from(context).inflate(R.layout.custom_progress, null);
        progressSpinner = (ProgressBar) dialogView.findViewById(R.id.spinnerLoadingPro);
        spinnerLoadingProValue = (TextView) dialogView.findViewById(R.id.spinnerLoadingProValue);

    }

    public void showDialog(){
        theDialog.show();
        // Set after show, since AlertDialog builds its own content on first show and would replace
        // an earlier view.
        theDialog.getWindow().setContentView(dialogView);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setSubmitText(int text){
        spinnerLoadingProValue.setText(text);
    }

    public void setSubmitText(String text){
        spinnerLoadingProValue.setText(text);
    }

    public void closeDialog(){
        if(theDialog != null && theDialog != null)
            theDialog.dismiss();
    }


}
