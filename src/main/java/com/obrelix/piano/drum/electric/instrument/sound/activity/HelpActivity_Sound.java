/*
 * Help screen that shows its layout full screen and fills the two banner slots through AdHelper,
 * but only when the stored Show_Ad flag is true.
 */
package com.obrelix.piano.drum.electric.instrument.sound.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.obrelix.piano.drum.electric.instrument.sound.R;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdHelper;

public class HelpActivity_Sound extends Activity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_help_sound);

        //Full Screen Mode
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Show_Ad is written by the splash screen's data fetch, and it is true only when the
        // server value is exactly "1".
        if(AdConfig.getInstance().getBoolean("Show_Ad")){
            AdHelper.loadBanner(this, findViewById(R.id.facebook_banner), findViewById(R.id.google_banner), "banner");
        }

    }
}
