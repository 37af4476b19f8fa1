/*
 * Routes navigation between feature modules. Events arrive through the listener interfaces this
 * class implements, and each one is passed straight to the handler for the matching module. Each
 * handler is injected through its own setter and starts as null. A routing method dereferences its
 * handler directly, so that handler must be set before the event arrives. init starts the menu and
 * then the news feed, so both of those handlers are needed before it is called. The class keeps no
 * state other than these references.
 */
package com.wellerex.android.masters;

import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackTransactionHandler;
import com.wellerex.android.modules.forecast.interfaces.IForecastTransactionHandler;
import com.wellerex.android.modules.history.interfaces.IHistoryTransactionHandler;
import com.wellerex.android.modules.history.interfaces.IHistoryTransactionListener;
import com.wellerex.android.modules.login.interfaces.ILoginTransactionHandler;
import com.wellerex.android.modules.login.interfaces.ILoginTransactionListener;
import com.wellerex.android.modules.map.interfaces.IMapTransactionHandler;
import com.wellerex.android.modules.map.interfaces.IMapTransactionListener;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementTransactionHandler;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementTransactionListener;
import com.wellerex.android.modules.menu.MenuViewController;
import com.wellerex.android.modules.menu.interfaces.IMenuOptionsHandler;
import com.wellerex.android.modules.menu.interfaces.IMenuTransactionHandler;
import com.wellerex.android.modules.newsfeed.INewsFeed;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationTransactionHandler;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationTransactionListener;
import com.wellerex.android.modules.notifications.display.interfaces.INotificationsTransactionHandler;
import com.wellerex.android.modules.notifications.finish.interfaces.IFinishNotificationTransactionHandler;
import com.wellerex.android.modules.selector.ISelectorTransactionListener;
import com.wellerex.android.modules.signup.interfaces.ISignUpTransactionHandler;
import com.wellerex.android.modules.signup.interfaces.ISignUpTransactionListener;
import com.wellerex.android.modules.summary.interfaces.ISummaryTransactionHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryTransactionListener;

public class MasterBusinessController implements IMapTransactionListener,
												 IMeasurementTransactionListener,
												 IHistoryTransactionListener,
												 ISummaryTransactionListener,
												 IMenuOptionsHandler,
												 ISignUpTransactionListener,
												 ILoginTransactionListener,
												 ISelectorTransactionListener,
												 IAddNotificationTransactionListener {
	/**
	 * One handler per module, filled in by the setters below; none has a default value.
	 */
	private IHistoryTransactionHandler historyController;
	private IMapTransactionHandler mapController;
	private IMeasurementTransactionHandler measurementController;
	private ISummaryTransactionHandler summaryController;
	private IMenuTransactionHandler menuController;
	private ILoginTransactionHandler loginController;
	private ISignUpTransactionHandler signUpController;
	private INotificationsTransactionHandler notificationsController;
	private IForecastTransactionHandler forecastController;
	private IFeedbackTransactionHandler feedbackController;
	private IFinishNotificationTransactionHandler finishNotificationTransactionHandler;
	private IAddNotificationTransactionHandler addNotificationTransactionHandler;

	/**
	 * This handler is used twice: by init at start-up and by the NEWS_FEED menu option.
	 */
	public void setNewsFeedController(INewsFeed.TransactionHandler newsFeedController) {
		this.newsFeedController = newsFeedController;
	}

	private INewsFeed.TransactionHandler newsFeedController;

	/**
	 * Used only by finishNotification.
	 */
	public void setFinishNotificationTransactionHandler(IFinishNotificationTransactionHandler finishNotificationTransactionHandler) {
		this.finishNotificationTransactionHandler = finishNotificationTransactionHandler;
	}

	/**
	 * The same handler serves both startAddNotification and startEditNotification.
	 */
	public void setAddNotificationTransactionHandler(IAddNotificationTransactionHandler transactionHandler) {
		addNotificationTransactionHandler = transactionHandler;
	}

	public void setFeedbackController(IFeedbackTransactionHandler feedbackController) {
		this.feedbackController = feedbackController;
	}

	public void setForecastController(IForecastTransactionHandler forecastController) {
		this.forecastController = forecastController;
	}

	public void setSummaryController(ISummaryTransactionHandler summaryController) {
		this.summaryController = summaryController;
	}

	public void setMenuController(IMenuTransactionHandler menuController) {
		this.menuController = menuController;
	}

	public void setLoginController(ILoginTransactionHandler loginController) {
		this.loginController = loginController;
	}

	public void setSignUpController(ISignUpTransactionHandler signUpController) {
		this.signUpController = signUpController;
	}

	public void setMapController(IMapTransactionHandler mapController) {
		this.mapController = mapController;
	}

	public void setNotificationsController(INotificationsTransactionHandler notificationsController) {
		this.notificationsController = notificationsController;
	}

	public void setHistoryController(IHistoryTransactionHandler historyController) {
		this.historyController = historyController;
	}

	public void setMeasurementController(IMeasurementTransactionHandler measurementController) {
		this.measurementController = measurementController;
	}

	/**
	 * Starts the menu before the news feed; calling this before setMenuController or
	 * setNewsFeedController fails on a null handler.
	 */
	public void init() {
		menuController.startMenu();
		newsFeedController.startNewsFeed();
	}

	@Override
	public void optionSelected(MenuViewController.ViewSelected view) {
		switch (view) {
			case MAP:
				mapController.startMap();
				break;
			case NOTIFICATIONS:
				notificationsController.startNotifications();
				break;
			case HISTORY:
				historyController.startHistory();
				break;
			case NEWS_FEED:
				newsFeedController.startNewsFeed();
				break;
			default:
				break;
		}
	}

	public void initMeasurement() {
		// Starts a measurement through the handler set by setMeasurementController.
		measurementController.startMeasurement();
	}

	@Override
	public void moveToSummary(MeasurementSession session, boolean hasInternetAccess, boolean measurement) {
		// Passes the session and both flags to the summary handler unchanged; this class neither
		// reads nor checks them.
		summaryController.startSummary(session, hasInternetAccess, measurement);
	}

	@Override
	public void moveToFeedBack() {
		// Starts feedback through the handler set by setFeedbackController.
		feedbackController.startFeedback();
	}


	public void startAddNotification() {
		addNotificationTransactionHandler.startAddNotification();
	}

	public void startEditNotification(Subscription subscription) {
		// Passes an existing subscription to the same handler used for adding, through its edit
		// entry point.
		addNotificationTransactionHandler.startEditNotification(subscription);
	}

	@Override
	public void finishNotification(Subscription subscription) {
		// Uses the finish handler, which is separate from the one used for adding and editing.
		finishNotificationTransactionHandler.finishNotification(subscription);
	}
}
