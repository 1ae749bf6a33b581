/*
 * Asks the user, after a failed attempt, to try again or to quit. Quitting ends the run through
 * VerityFaceEngine with code 1 and closes the screen.
 */
package com.selroza.risk.identity.face.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.VerityFaceCheckActivity;
import com.selroza.risk.identity.face.VerityFaceEngine;

/**
 * Offers another attempt after a failed one. Arguments: "dialogTitle" (the message), "retryType"
 * (0 detection timeout, 1 server or network failure) and "severCode" (the server's code, -1 for
 * none). Retry calls the activity's tryAgain(retryType); quit ends the check as failed (code 1).
 */
public class VFRetryDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and touches outside do not close the dialog, so every failed attempt ends in either
        // a retry or a finished run.
        setCancelable(false);
        // Missing arguments become an empty Bundle: the message is then null and retryType is 1.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int retryType = args.getInt("retryType", 1);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString("dialogTitle"))
                .setPositiveButton(R.string.vf_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a VerityFaceCheckActivity host is asked to retry; under any other
                        // host the button just closes the dialog.
                        if (getActivity() instanceof VerityFaceCheckActivity) {
                            ((VerityFaceCheckActivity) getActivity()).tryAgain(retryType);
                        }
                    }
                })
                .setNegativeButton(R.string.vf_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports failure with the dialog's message and the run's token; the
                        // engine delivers only the first outcome of a run.
                        VerityFaceEngine engine = VerityFaceEngine.getInstance();
                        engine.callbackFinishSDK(1, getArguments() == null ? "" : getArguments().getString("dialogTitle"),
                                engine.getIdentitySdkParams().getVerifyToken(), null);
                        if (getActivity() != null) {
                            // Closes the host screen after the outcome has been reported.
                            getActivity().finish();
                        }
                    }
                })
                .create();
    }
}
