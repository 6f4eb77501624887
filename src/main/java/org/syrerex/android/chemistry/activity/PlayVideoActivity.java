/*
 * Points a WebView at the YouTube embed page for one video id and releases the WebView when the
 * screen is destroyed.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.syrerex.android.chemistry.R;

/**
 * Plays the YouTube video named by the "videoId" extra in a WebView on its embed address.
 */
public class PlayVideoActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        String videoId = getIntent().getStringExtra("videoId");
        webView = (WebView) findViewById(R.id.activity_play_video_wv);
        // The embed page's player runs on JavaScript, so it must be on before loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the WebView before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
