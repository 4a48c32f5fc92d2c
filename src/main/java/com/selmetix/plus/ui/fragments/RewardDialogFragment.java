/*
 * Shows a reward offer whose text and button label come from RemoteConfigManager, and reports to
 * the host's RewardDialogListener whether the reward was claimed. A claim needs write access to
 * external storage. When access is already granted the button claims at once; otherwise it asks
 * for the permission, first through a snackbar when a rationale is due, and
 * onRequestPermissionsResult makes the claim. The rewardClaimed flag lets onDismiss report false
 * only for closes that did not already deliver true.
 */
package com.selmetix.plus.ui.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import app.common.log.AppLog;

public class RewardDialogFragment extends DialogFragment {

    public static final String TAG = RewardDialogFragment.class.getSimpleName();
    Button rewardButton;
    TextView descriptionView;
    View dialogView;

    /**
     * Set before each deliverResult call, because the dismiss inside it triggers onDismiss, which
     * must not send a second, false result.
     */
    private boolean rewardClaimed = false;


    public interface RewardDialogListener {
        void onRewardResult(boolean result);
    }

    RewardDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RewardDialogListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement RewardDialogListener");
        }
        listener = (RewardDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        dialogView = getActivity().getLayoutInflater().inflate(Layout.surprise, null);
        builder.setView(dialogView);
        descriptionView = dialogView.findViewById(Id.reward_description);
        descriptionView.setText(RemoteConfigManager.getRewardText());
        rewardButton = dialogView.findViewById(Id.go_get_reward);
        rewardButton.setText(RemoteConfigManager.getRewardButtonText());
        // When permission is missing, the click only starts the request and delivers nothing; the
        // outcome arrives in onRequestPermissionsResult.
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() == true) {
                    rewardClaimed = true;
                    deliverResult(rewardClaimed);
                }
            }
        });

        return builder.create();
    }

    /**
     * After detach the listener is null, so a later onDismiss reports nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports false on a dismiss without a claim; a claim, from the button or the permission
        // grant, has already delivered its result.
        if (listener != null) {
            if (!rewardClaimed) {
                listener.onRewardResult(false);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1 is the request code used by requestStoragePermission
        if (requestCode == 1) {
            // An empty grantResults array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.debug("Permission granted");
                rewardClaimed = true;
                deliverResult(true);
            } else {
                // The dismiss reports the one false result.
                dismiss();
            }
        }
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request,
     * directly or from the snackbar's action, and returns false. The snackbar uses the okay string
     * for both its message and its action.
     */
    private boolean checkStoragePermission() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(dialogView, AdUnitStrings.okay, Snackbar.LENGTH_INDEFINITE)
                        .setAction(AdUnitStrings.okay, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestStoragePermission();
                                    }
                                }
                        )
                        .show();
            } else {
                requestStoragePermission();
            }
            return false;
        } else {
            AppLog.debug("Write permission already granted");
            return true;
        }

    }

    /**
     * The listener is called without a null check, so this runs only while attached. The dismiss
     * that follows reaches onDismiss with rewardClaimed already true, so the host gets exactly one
     * result.
     */
    private void deliverResult(boolean result){
        listener.onRewardResult(result);
        dismiss();
    }

}
