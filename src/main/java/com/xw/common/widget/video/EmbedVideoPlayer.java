/*
 * Holds a web view under the controller's cover. setUp only stores the url, and nothing loads
 * until the cover's play runnable runs. playing and loaded are flags this class keeps for pause,
 * resume and release; they are never read from the page.
 */
package com.xw.common.widget.video;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Plays a video that a web page embeds (e.g. a v.youku.com link): the page loads in a web view
 * when the EmbedController's play button is tapped.
 */
public class EmbedVideoPlayer extends FrameLayout {

    private final WebView webView;
    private String url;
    /**
     * loaded: the page was loaded since the last release. playing: what isPlaying reports.
     */
    private boolean loaded;
    private boolean playing;

    public EmbedVideoPlayer(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page of the video. */
    public void setUp(String url) {
        this.url = url;
    }

    public void setController(EmbedController controller) {
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setOnPlay(new Runnable() {
            @Override
            public void run() {
                // Without setUp, a tap only hides the cover, and both flags stay false.
                if (url != null) {
                    webView.loadUrl(url);
                    loaded = true;
                    playing = true;
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        webView.onPause();
        playing = false;
    }

    /** Goes on playing if the page was loaded. */
    public void resume() {
        webView.onResume();
        // Resuming counts as playing only if the page was loaded.
        playing = loaded;
    }

    public void release() {
        // Both flags drop, so a later resume reports not playing.
        webView.destroy();
        loaded = false;
        playing = false;
    }
}
