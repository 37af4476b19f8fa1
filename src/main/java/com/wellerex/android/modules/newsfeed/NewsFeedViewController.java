/*
 * Shows the news feed as a web page inside a fragment, with a progress bar that follows page
 * loading and a button that opens the app menu. init inflates the layout and loads a fixed page
 * into the WebView with JavaScript on. It also attaches a chrome client whose progress callbacks
 * drive the bar held in the progress field. showView asks the master controller to present this
 * fragment by its tag; the save, restore and resume hooks do nothing.
 */
package com.wellerex.android.modules.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;

public class NewsFeedViewController extends ViewAbstractController implements INewsFeed.RepresentationHandler {

    private INewsFeed.RepresentationDelegate representationDelegate;
    /**
     * Shared with the inner chrome client; it is assigned in init, so loading callbacks rely on
     * init having run.
     */
    private ProgressBar progress;

    public void setRepresentationDelegate(INewsFeed.RepresentationDelegate representationDelegate) {
        this.representationDelegate = representationDelegate;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.news_feed_view, container, false);

        WebView myWebView = (WebView) view.findViewById(R.id.webview);
        myWebView.loadUrl("https://company.example/promotion/android");
        myWebView.setWebChromeClient(new NewsFeedViewController.AppWebViewClients());
        myWebView.getSettings().setJavaScriptEnabled(true);

        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that WebChromeClient reports, so newProgress maps straight
        // onto the bar.
        progress.setMax(100);

        view.findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterViewController.openMenu();
            }
        });

        return view;
    }

    @Override
    public void resume() {
    }

    @Override
    public void onsaveInstanceState(Bundle outState) {
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
    }

    @Override
    public void showView() {
        masterViewController.presetFragment(tag);
    }

    public class AppWebViewClients extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
            // Once loading reaches 100 the bar is hidden, and nothing here makes it visible again
            // on a later load.
            if (newProgress >= 100) {
                progress.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
