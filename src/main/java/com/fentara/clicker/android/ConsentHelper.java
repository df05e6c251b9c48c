/*
 * Requests the user's consent status for a publisher ID and then either reloads the interstitial
 * through the AdManager callback or builds and shows a consent form. The nonPersonalized flag is
 * set to true on a NON_PERSONALIZED status, or when the form closes with UNKNOWN, and this class
 * never sets it back to false. requestConsentUpdate is the entry point. showConsentForm stores the
 * form in a field before calling m() on it, and the listener's c() callback uses that field
 * through loadConsentForm.
 */
package com.fentara.clicker.android;

import android.app.Activity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.game2.GameScreen;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private final AdManager callback;
    private final Activity activity;
    /**
     * Stays null until showConsentForm assigns it, so loadConsentForm works only after that.
     */
    private ConsentForm consentForm;

    public boolean nonPersonalized = false;

    public ConsentHelper(AdManager callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Any exception thrown by n(), including one from an unassigned form, is printed and
     * swallowed.
     */
    private void loadConsentForm() {
        try {
            consentForm.n();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestConsentUpdate() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    nonPersonalized = true;
                    callback.reloadInterstitial();
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    callback.reloadInterstitial();
                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                    if (ConsentInformation.getInstance(activity).h()) {
                        showConsentForm();
                    } else {
                        callback.reloadInterstitial();
                    }
                }

                // Runs after the status branch for every status, so markCrashed is called whenever
                // h() is true, even right after the form was shown.
                if (ConsentInformation.getInstance(activity).h()) {
                    GameScreen.markCrashed();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        // If the URL constructor throws, the trace is printed and the builder receives a null URL.
        try {
            privacyUrl = new URL("http://developer.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void c() {
                        loadConsentForm();
                    }

                    @Override
                    public void d() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            nonPersonalized = true;
                        } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            nonPersonalized = true;
                        } else {
                            return;
                        }

                        callback.reloadInterstitial();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .j()
                .i()
                .g();

        // The form is assigned to the field before m() runs, so the listener's c() callback can
        // reach it through loadConsentForm.
        consentForm.m();
    }

}
