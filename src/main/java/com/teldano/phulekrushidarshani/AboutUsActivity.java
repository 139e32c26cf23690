/*
 * Shows an about screen with two underlined, tappable email lines. onCreate builds the views and
 * registers the activity itself as their click listener. onClick turns a tap into an ACTION_SEND
 * intent addressed to the matching contact. The toolbar's back arrow returns to the previous
 * screen.
 */
package com.teldano.phulekrushidarshani;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar mToolbar;
    AppCompatTextView sarthak_email,app_email,rayte_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar is optional in the layout. Without it the screen has no up arrow, and the
        // check keeps setSupportActionBar from being called with null.
        if(mToolbar != null){
            setSupportActionBar(mToolbar);
            // Shows the up arrow. The listener below makes a tap on it behave like the system back
            // key, which finishes this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mToolbar.setNavigationContentDescription("Go Back");
        }

        sarthak_email = findViewById(R.id.sarthak_email);
        app_email = findViewById(R.id.app_email);

        SpannableString spannableString_sarthak = new SpannableString("developer@mail.example");
        // The span runs from index 0 to the full length, so the whole address is underlined as a
        // hint that it can be tapped.
        spannableString_sarthak.setSpan(new UnderlineSpan(), 0, spannableString_sarthak.length(), 0);
        sarthak_email.setText(spannableString_sarthak);

        SpannableString spannableString_app = new SpannableString("app.contact@mail.example");
        spannableString_app.setSpan(new UnderlineSpan(), 0, spannableString_app.length(), 0);
        app_email.setText(spannableString_app);


        // Both views share this activity as their listener, so onClick has to tell them apart by
        // view id.
        sarthak_email.setOnClickListener(this);
        app_email.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sarthak_email:

                String[] sarthakEmails ={"developer@mail.example"};
                // EXTRA_EMAIL takes a String array of recipients, hence the one-element array
                // above. The mail app receives the recipient and a fixed subject but no body.
                Intent sarthakEmail = new Intent(Intent.ACTION_SEND);
                sarthakEmail.setType("text/plain");
                sarthakEmail.putExtra(Intent.EXTRA_EMAIL,sarthakEmails);
                sarthakEmail.putExtra(Intent.EXTRA_SUBJECT,"Contact");
                startActivity(sarthakEmail);
                break;

            case R.id.app_email:

                String[] appEmails ={"app.contact@mail.example"};
                Intent appEmail = new Intent(Intent.ACTION_SEND);
                appEmail.setType("text/plain");
                appEmail.putExtra(Intent.EXTRA_EMAIL,appEmails);
                appEmail.putExtra(Intent.EXTRA_SUBJECT,"Contact");
                startActivity(appEmail);
                break;

        }

    }
}
