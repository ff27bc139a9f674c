/*
 * Comment-style text box: a layout with an EditText and a counter line. A TextWatcher recounts the
 * trimmed text after each edit, shows "count/256", and switches to a red limit message at 256 or
 * more characters. Every change is then passed to an optional listener. A styled attribute can
 * replace the box's background.
 */
package com.jf.my7y7.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.my7y7.R;

/**
 * 自定义类似于微信、微博发评论的输入框
 */
public class MyInputEditView extends LinearLayout {
    /**
     * The counter's upper bound; initData sets it to 256 again.
     */
    private int maxLen = 256;
    private EditText myInputEtContent; //输入框
    private TextView myInputEtPromptTv; //输入提示语
    private String submitStr; //提交信息
    private InputEditTextListener inputEditTextListener;
    private RelativeLayout myInputEtRl;
    /**
     * Background resource for the box; the XML attribute can override it in setup.
     */
    private int offBorderColor = R.mipmap.bg_white;

    /**
     * Without attributes setup is not called, so the box keeps the default background from the
     * layout.
     */
    public MyInputEditView(Context context) {
        super(context);
        initializeView();
    }

    public MyInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
        // setup runs after initializeView because it sets the background on myInputEtRl, which is
        // found during inflation.
        setup(attrs);
    }

    public MyInputEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
        setup(attrs);
    }

    public void setup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MyInputEditView);
        // Index 0 is the first attribute in the MyInputEditView styleable; when it is unset the
        // current default is kept.
        offBorderColor = a.getResourceId(0, offBorderColor);
        // TypedArray must be recycled once its values are read.
        a.recycle();
        myInputEtRl.setBackgroundResource(offBorderColor);
    }

    private void initializeView() {
        // Passing this as parent attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.my_input_edit_view, this);
        myInputEtContent = (EditText) findViewById(R.id.myInputEtContent);
        myInputEtRl = (RelativeLayout) findViewById(R.id.myInputEtRl);
        // commentWatcher is a field initializer, which runs before the constructor body, so it is
        // already set here.
        myInputEtContent.addTextChangedListener(commentWatcher);
        myInputEtPromptTv = (TextView) findViewById(R.id.myInputEtPromptTv);
        initData();
    }

    private TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts trimmed text: "  ab " gives "ab", so the counter reads "2/256".
            submitStr = myInputEtContent.getText().toString().trim();
            myInputEtPromptTv.setText(submitStr.length() + "/" + maxLen);
            // At 256 trimmed characters or more the count is replaced by the limit message in red;
            // below that, gray text keeps the count.
            if (submitStr.length() >= maxLen) {
                myInputEtPromptTv.setText(R.string.comment_max_count_toast);
                myInputEtPromptTv.setTextColor(getResources().getColor(R.color.red));
            } else {
                myInputEtPromptTv.setTextColor(getResources().getColor(R.color.tv_gray));
            }

            // The listener gets the trimmed text on every change, including an empty string.
            if (inputEditTextListener != null) {
                inputEditTextListener.changeEditText(submitStr);
            }
        }
    };

    public void initData() {
        maxLen = 256;
        // Shows the starting count before any edit fires the watcher.
        myInputEtPromptTv.setText("0/" + maxLen);
    }

    public void clearData() {
        // Setting empty text fires the watcher, so the counter returns to "0/256" and the listener
        // receives "".
        myInputEtContent.setText("");
    }

    public void setInputEditTextListener(InputEditTextListener inputEditTextListener) {
        this.inputEditTextListener = inputEditTextListener;
    }

    public interface InputEditTextListener {
        public void changeEditText(String str);
    }
}
