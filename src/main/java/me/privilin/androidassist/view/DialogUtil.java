/*
 * A themed dialog with a title, a message and up to two buttons, built from
 * custom_util_dialog_layout. The constructor only stores its arguments, and onCreate binds them to
 * the layout views when the dialog is first shown. Each button dismisses the dialog before it
 * notifies the callback.
 */
package me.privilin.androidassist.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.privilin.androidassist.R;

/**
 * @Description:通用Dialog
 */

public class DialogUtil extends Dialog implements DialogInterface {
    private String title;
    private String content;
    private String cancleText;
    private String okText;
    private DialogCallBack callback;
    /**
     * An index of 1 hides the cancel button; any other value shows it with its listener.
     */
    private int index;

    /**
     * The texts are applied only in onCreate, so they are supplied here; the callback must be
     * non-null, because every button handler calls it.
     */
    public DialogUtil(Context context, String title, String content,
            String okText, String cancleText, int theme,
            DialogCallBack dialogCallBack, int index) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.cancleText = cancleText;
        this.okText = okText;
        this.callback = dialogCallBack;
        this.index = index;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_util_dialog_layout);
        TextView titl = (TextView) this.findViewById(R.id.title);
        TextView cont = (TextView) this.findViewById(R.id.message);
        titl.setText(title);
        cont.setText(content);
        Button cancel;
        cancel = (Button) this.findViewById(R.id.negativeButton);
        Button ok = (Button) this.findViewById(R.id.positiveButton);
        cancel.setText(cancleText);
        ok.setText(okText);
        if (index == 1) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.CancleDown();
                }
            });
        }

        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so anything the callback shows appears after
                // this dialog is gone.
                dismiss();
                callback.OkDown();
            }
        });
    }

    /**
     * Receives the button presses: OkDown for the positive button and CancleDown for the negative
     * one.
     */
    public interface DialogCallBack {

        public void OkDown();

        public void CancleDown();
    }
}
