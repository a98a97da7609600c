/*
 * Main screen that hosts GridActivity, with tabindex 0, as the content of a single tab. It hides
 * that tab's indicator and loads a banner ad into the layout's adView.
 */
package com.ralderio.animalsounds;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Sbtabs extends TabActivity {
    Button ShareApp;
    private MediaPlayer m_player;
    private TabHost m_tabhost;
    private Resources res;
   LinearLayout adViewLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        res = getResources();
        m_tabhost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;
        m_tabhost.setup();
        intent = new Intent(this, GridActivity.class);
        intent.putExtra("tabindex", 0);
        // The tab has an empty indicator label. Its content is an intent, so the tab runs
        // GridActivity inside this activity.
        spec = m_tabhost.newTabSpec("tab1").setIndicator("").setContent(intent);
        m_tabhost.addTab(spec);

        // The single tab's indicator is hidden
        for(int i=0;i<m_tabhost.getTabWidget().getChildCount();i++)
            m_tabhost.getTabWidget().getChildAt(i).setVisibility(View.INVISIBLE);
        AdMob();
        adViewLayout = findViewById(R.id.adViewLayout);

        // Makes the ad container visible after the ad has been requested.
        adViewLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Initializes the Mobile Ads SDK with the id stored in the AdsIdUnit string resource. It then
     * builds a request that names a test device and loads an ad into adView.
     */
    private void AdMob() {


        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.AdsIdUnit));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

    }

}
