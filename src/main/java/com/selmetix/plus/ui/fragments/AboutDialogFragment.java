/*
 * Builds an About dialog that shows the installed app version and a contact button. onCreateDialog
 * inflates the layout and fills in the version text. It wires the contact button to open an email
 * chooser addressed from a string resource and then close the dialog, and it adds an OK button.
 */
package com.selmetix.plus.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.AppUtils;

public class AboutDialogFragment extends DialogFragment {

    public static final String TAG = AboutDialogFragment.class.getSimpleName();
    Button contactButton;
    TextView versionView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(Layout.about_dialog, null);

        versionView = view.findViewById(Id.app_version);
        contactButton = view.findViewById(Id.contact_us_);
        // The email intent is started before dismiss, so the chooser opens while the fragment
        // still has its context and resources.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(getResources().getString(AdUnitStrings.contact_email));
                dismiss();
            }
        });
        versionView.setText(AppUtils.getAppVersionName(getContext()));

        builder.setView(view);

        // Add action buttons
        builder.setPositiveButton(getResources().getString(AdUnitStrings.okay),
                new DialogInterface.OnClickListener() {
                    // AlertDialog closes itself after any of its buttons is clicked, so this
                    // listener needs no body.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // dont need to do anything...
                    }
                });

        return builder.create();
    }

    private void sendEmail(String email) {

        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses,
        // and the app name is sent as the subject line.
        Intent contactIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        contactIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(AdUnitStrings.app_name));
        startActivity(Intent.createChooser(contactIntent, getResources().getString(AdUnitStrings.contact_us)));
    }
}
