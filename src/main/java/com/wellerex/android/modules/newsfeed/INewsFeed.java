/*
 * Groups the news feed's three contracts: a view that can show itself, an empty delegate for the
 * view's callbacks, and a handler that starts the feed.
 */
package com.wellerex.android.modules.newsfeed;

public interface INewsFeed {

    interface RepresentationHandler {

        void showView();

    }

    interface RepresentationDelegate {

    }

    interface TransactionHandler {

        void startNewsFeed();

    }
}
