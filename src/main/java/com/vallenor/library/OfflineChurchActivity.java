/*
 * Shows an offline screen for a church. It colours the header, sets the title, and hides each
 * contact button whose data is missing. onCreate must inflate the layout before setChurch runs,
 * since setChurch finds its buttons and spacers by id in that layout. The Facebook and Twitter
 * handlers open the inherited church's links through goUrl.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

public class OfflineChurchActivity extends LibAbstractActivity {

    private static final String TAG = OfflineChurchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
    }

    @Override
    public void setChurch(@Nullable Church church) {
        super.setChurch(church);
        View twitterButton = findViewById(R.id.twitter_button);
        View facebookButton = findViewById(R.id.facebook_button);
        View phoneButton = findViewById(R.id.phone_button);
        View emailButton = findViewById(R.id.email_button);
        View websiteButton =  findViewById(R.id.web_button);

        View twitterSpacer = findViewById(R.id.twitter_spacer);
        View facebookSpacer = findViewById(R.id.facebook_spacer);
        View phoneSpacer = findViewById(R.id.phone_spacer);
        View emailSpacer = findViewById(R.id.email_spacer);

        // With no church, the header and title stay as the layout left them, and every check below
        // then hides its button.
        if (church != null) {
            findViewById(R.id.header).setBackgroundColor(church.getThemeColor());
            setTitle(church.getName());
        }


        if (church == null || StringUtils.isBlank(church.getTwitterURL())) {
            twitterButton.setVisibility(View.GONE);
            twitterSpacer.setVisibility(View.GONE);
        }
        if (church == null || StringUtils.isBlank(church.getFacebookURL())) {
            facebookButton.setVisibility(View.GONE);
            facebookSpacer.setVisibility(View.GONE);
        }
        // The phone button is also hidden when DeviceUtil reports no phone ability, even if the
        // church has a number.
        if (!DeviceUtil.hasPhoneAbility(app) || church == null || StringUtils.isBlank(church.getPhone())) {
            phoneButton.setVisibility(View.GONE);
            phoneSpacer.setVisibility(View.GONE);
        }
        if (church == null || StringUtils.isBlank(church.getEmail())) {
            emailButton.setVisibility(View.GONE);
            emailSpacer.setVisibility(View.GONE);
        }
        // The website button has no spacer, so only the button itself is hidden.
        if (church == null || StringUtils.isBlank(church.getWebsite())) {
            websiteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the inherited church field without a null check; setChurch hides this button when
     * church is null or its Facebook URL is blank.
     */
    public void visitChurchFacebook(View v) {
        goUrl(church.getFacebookURL(), "VisitFacebook");
    }

    public void visitChurchTwitter(View v) {
        goUrl(church.getTwitterURL(), "VisitTwitter");
    }
}
