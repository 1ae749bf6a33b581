/*
 * Confirmation dialog telling the user the app's privacy policy must be accepted, with agree and
 * disagree buttons that forward taps to listeners passed in by the caller; it does not dismiss
 * itself.
 */
package com.jd.mrd.privacypolicy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PrivacyPolicyDialog extends Dialog {

    private TextView contentTextView;

    private TextView agreeTextView;

    private TextView disagreeTextView;

    private View contentView;

    private Context context;

    private View.OnClickListener agreeListener;

    private View.OnClickListener disagreeListener;

    /**
     * Leaves both listeners null; the click handlers call them unchecked, so use the four-argument
     * constructor when the buttons will be tapped.
     */
    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public PrivacyPolicyDialog(Context context, int themeResId,
                               View.OnClickListener agreeListener, View.OnClickListener disagreeListener) {
        this(context, themeResId);
        this.agreeListener = agreeListener;
        this.disagreeListener = disagreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setContent();
        setListeners();
        // Runs last because initViews creates contentView; calling it earlier would pass null.
        setContentView(contentView);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.privacypolicy_dialog_layout, null);
        contentTextView = contentView.findViewById(R.id.content_tv);
        agreeTextView = contentView.findViewById(R.id.agress_tv);
        disagreeTextView = contentView.findViewById(R.id.disagress_tv);
    }

    private void setContent() {
        // The app name comes from AppUtils.getAppName and is wrapped in the fixed Chinese message.
        contentTextView.setText("您需同意《" + AppUtils.getAppName(context) + "隐私政策》方可使用本软件");
    }

    private void setListeners() {
        agreeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped view is passed through, so the listener decides whether to close or
                // finish.
                agreeListener.onClick(v);
            }
        });
        disagreeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disagreeListener.onClick(v);
            }
        });

    }
}
