/*
 * Collects a name, an email address, a phone number and a message, and checks them in order. It
 * then passes them to an external email app through an ACTION_SEND chooser addressed to a fixed
 * recipient; the app itself sends nothing. Like the other screens, it takes over the shared
 * toolbar with a custom title and re-enables the drawer.
 */
package com.selmetix.tanariri.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.interfaces.Drawerlock;

public class ContactFragment extends Fragment {
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    EditText editTextname, editTextemail, editTextphone, editTextmessage;
    TextView tvsendmessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactfragment, container, false);
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        editTextname = view.findViewById(R.id.editname);
        editTextemail = view.findViewById(R.id.editemail);
        editTextphone = view.findViewById(R.id.editphonenumber);
        editTextmessage = view.findViewById(R.id.editmessage);
        tvsendmessage=view.findViewById(R.id.tvsendmessage);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        textView.setText(R.string.contact);
        tvsendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failing field, which gets the error and the focus; all
                // checks use trimmed text.
                if (editTextname.getText().toString().trim().isEmpty()) {
                    editTextname.setError("Enter name");
                    editTextname.requestFocus();
                } else if (editTextemail.getText().toString().trim().isEmpty()) {
                    editTextemail.setError("Enter email address");
                    editTextemail.requestFocus();
                } else if (!isEmailValid(editTextemail.getText().toString().trim())) {
                    editTextemail.setError("Enter valid e-mail address.");
                    editTextemail.requestFocus();
                } else if (editTextphone.getText().toString().trim().isEmpty()) {
                    editTextphone.setError("Enter phone number");
                    editTextphone.requestFocus();
                } else if (editTextphone.getText().toString().trim().length() < 10) {
                    editTextphone.setError("Enter valid phone number");
                    editTextphone.requestFocus();
                } else if (editTextmessage.getText().toString().trim().isEmpty()) {
                    editTextmessage.setError("Enter message");
                    editTextmessage.requestFocus();
                } else {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@contact.example"});
                    // The name becomes the subject, and the phone number and message are joined
                    // into the body.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, editTextname.getText().toString().trim());
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Phone number :" + editTextphone.getText().toString().trim() + "\n\n Message :" + editTextmessage.getText().toString().trim());
                    try {
                        // The chooser is started inside try because startActivity throws
                        // ActivityNotFoundException when no app can handle the intent, which is
                        // reported with a toast.
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because other fragments change the same action bar.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Requires the whole string to match the platform's EMAIL_ADDRESS pattern, not just a
     * substring.
     */
    static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
