/*
 * Builds the feedback form at runtime and sends it through FeedbackApi on an IO thread. onCreate
 * styles the screen, adds one radio button per configured type with the first checked, and hooks
 * the button to submit, which validates, disables the button and subscribes. The answer is handled
 * back on the UI thread, where success closes the screen, and the kept subscription is disposed in
 * onDestroy.
 */
package com.jd.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.feedback.network.FeedbackApi;
import com.jd.feedback.network.result.FeedbackRequestResult;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes a feedback, or an answer to one when started with the "feedback_id" extra: a type, the
 * text and, where the config asks for it, a phone number. Texts and colours come from
 * FeedbackConfig, which must be initialised first.
 */
public class FeedbackActivity extends AppCompatActivity {
    private RadioGroup typeGroup;
    private EditText contentView;
    private EditText phoneView;
    private Button submitButton;
    /**
     * Null unless the screen was started with the feedback_id extra; passed to the request as is.
     */
    private String feedbackId;
    private List<String> types;
    /**
     * The subscription of the latest request, set in onSubscribe; only the most recent one is
     * kept.
     */
    private Disposable pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackId = getIntent().getStringExtra("feedback_id");

        // Color.parseColor throws IllegalArgumentException for text it cannot read, so every
        // configured colour must be a valid colour string such as "#FFFFFF".
        findViewById(R.id.feedback_root).setBackgroundColor(Color.parseColor(FeedbackConfig.getBackgroundColor()));
        View titleBar = findViewById(R.id.feedback_title_bar);
        titleBar.setBackgroundColor(Color.parseColor(FeedbackConfig.getNavigationBackgroundColor()));
        TextView title = findViewById(R.id.feedback_title);
        title.setText(FeedbackConfig.getNavigationTitle());
        title.setTextColor(Color.parseColor(FeedbackConfig.getNavigationFontColor()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.feedback_type_title)).setText(FeedbackConfig.getFeedbackTitle());
        typeGroup = findViewById(R.id.feedback_types);
        types = FeedbackConfig.getFeedbackTypes();
        // An empty type list adds no buttons, so nothing is checked and selectedType gives "".
        for (int i = 0; i < types.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Fresh view ids let RadioGroup track the buttons, since check and
            // getCheckedRadioButtonId work by id.
            button.setId(View.generateViewId());
            button.setText(types.get(i));
            typeGroup.addView(button);
            // Checking the first button up front means a type is always chosen when the list is
            // not empty.
            if (i == 0) {
                typeGroup.check(button.getId());
            }
        }
        contentView = findViewById(R.id.feedback_content);
        ((TextView) findViewById(R.id.feedback_tip)).setText(FeedbackConfig.getFeedbackTip());

        findViewById(R.id.feedback_phone_layout).setVisibility(FeedbackConfig.isPhoneEnable() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.feedback_phone_title)).setText(FeedbackConfig.getPhoneTitle());
        phoneView = findViewById(R.id.feedback_phone);
        phoneView.setHint(FeedbackConfig.getPhoneTip());

        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setText(FeedbackConfig.getButtonText());
        submitButton.setTextColor(Color.parseColor(FeedbackConfig.getButtonFontColor()));
        submitButton.setBackgroundColor(Color.parseColor(FeedbackConfig.getButtonBackgroundColor()));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private String selectedType() {
        // getCheckedRadioButtonId gives -1 with nothing checked; findViewById then finds no view,
        // so the result is "" rather than an exception.
        View checked = typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
        return checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
    }

    /** Checks the form, then sends it; the button stays off until the answer. */
    void submit() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.lib_feedback_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // With phone input off the phone is always "", so both phone checks below pass.
        String phone = FeedbackConfig.isPhoneEnable() ? phoneView.getText().toString().trim() : "";
        if (TextUtils.isEmpty(phone) && FeedbackConfig.isPhoneEnable() && FeedbackConfig.isPhoneRequired()) {
            Toast.makeText(this, R.string.lib_feedback_phone_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern takes exactly eleven digits starting with 1, e.g. "12345678901" passes,
        // while "1234567890" (ten digits) fails.
        if (!TextUtils.isEmpty(phone) && !phone.matches("1\\d{10}")) {
            Toast.makeText(this, R.string.lib_feedback_phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so a second tap cannot send it twice; both onNext and
        // onError turn it back on.
        submitButton.setEnabled(false);
        // subscribeOn moves the request to an IO thread; with no observeOn the callbacks arrive
        // off the UI thread, so each one hops back with runOnUiThread before touching views.
        FeedbackApi.submitFeedback(selectedType(), content, phone, null, feedbackId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<FeedbackRequestResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pending = d;
                    }

                    @Override
                    public void onNext(final FeedbackRequestResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitButton.setEnabled(true);
                                // Only the state "200" counts as success; any other state shows
                                // the server's message, or a stock failure text when that message
                                // is empty.
                                if ("200".equals(result.getState())) {
                                    Toast.makeText(FeedbackActivity.this, R.string.lib_feedback_submit_ok, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    String message = result.getMessage();
                                    Toast.makeText(FeedbackActivity.this, TextUtils.isEmpty(message)
                                            ? getString(R.string.lib_feedback_submit_failed) : message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitButton.setEnabled(true);
                                // The throwable itself is not shown; every failure gives the same
                                // stock text.
                                Toast.makeText(FeedbackActivity.this, R.string.lib_feedback_submit_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the latest subscription stops its callbacks, so a late answer is not handled
        // after the screen is gone.
        if (pending != null) {
            pending.dispose();
        }
    }
}
