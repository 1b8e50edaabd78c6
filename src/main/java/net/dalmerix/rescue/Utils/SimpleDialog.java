/*
 * Yes/no dialog built from the dialog_custom layout. It passes "yes" or "no" to a
 * SimpleDialogListener and then closes. Dialog runs onCreate when the dialog is first shown, and
 * that is where the views are looked up, so setMessage works only after show() has been called.
 */
package net.dalmerix.rescue.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.dalmerix.rescue.Interface.SimpleDialogListener;
import net.dalmerix.rescue.R;

public class SimpleDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "SimpleDialog";

    private Context context;
    private Dialog dialog;

    private Button btnPositive;
    private Button btnNegative;

    private TextView primaryInfo;

    private SimpleDialogListener dialogListener;

    private String message = "";

    public SimpleDialog(Context context, SimpleDialogListener dialogListener) {
        super(context);

        this.context = context;
        this.dialogListener = dialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_custom);

        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);
        primaryInfo = findViewById(R.id.txtPrimaryInfo);

        // The dialog itself handles both clicks and tells them apart by view id in onClick.
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

    }

    /**
     * Writes straight to the text view; calling this before onCreate has run finds primaryInfo
     * still unset.
     */
    public void setMessage(String message) {
        primaryInfo.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                Log.d(TAG, "onClick: positive");
                // The listener receives the literal strings "yes" and "no" and must compare
                // against them.
                dialogListener.onClick("yes");
                break;

            case R.id.btnNegative:
                Log.d(TAG, "onClick: negative");
                dialogListener.onClick("no");
                break;
            default:
                break;

        }

        // Dismisses after every click, including ids that match neither button.
        dismiss();
    }
}
