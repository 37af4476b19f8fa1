/*
 * Starts the news feed by asking its representation handler to show the view; incoming
 * notifications are ignored.
 */
package com.wellerex.android.modules.newsfeed;

import com.wellerex.android.abstracts.BusinessAbstractController;

public class NewsFeedBusinessController extends BusinessAbstractController implements INewsFeed.TransactionHandler, INewsFeed.RepresentationDelegate {

	private INewsFeed.RepresentationHandler representationHandler;
	
	public void setRepresentationHandler(INewsFeed.RepresentationHandler representationHandler) {
		this.representationHandler = representationHandler;
	}

	@Override
	public void didReceivedNotification(Integer type, Object... params) {
		
	}

	@Override
	public void startNewsFeed() {
		// setRepresentationHandler must have run before this call, or the handler is still null
		// here.
		this.representationHandler.showView();
	}

}
