/*
 * Builds and wires the screen controllers for each host activity. For each screen it creates a
 * view controller and usually a business controller, links them to each other, passes in shared
 * services, registers the view with the host under its tag, and then either names the fragment to
 * show or starts the master business controller. initWellerex also restores the stored user,
 * reports identity to Crashlytics and user tracking, writes the push token and a one-time device
 * record to Firebase, and loads unit settings into MDevice before wiring its screens.
 * initMeasurement repeats the device setup for a separate host, and the other methods cover login,
 * feedback and password change.
 */
package com.wellerex.android.masters;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.wellerex.android.dialogs.LoadingDialog;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.MeasurementsTime;
import com.wellerex.android.measure.entity.PressureUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.entity.TemperatureUnit;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.feedback.FeedbackBusinessController;
import com.wellerex.android.modules.feedback.FeedbackViewContoller;
import com.wellerex.android.modules.history.HistoryBusinessController;
import com.wellerex.android.modules.history.HistoryViewController;
import com.wellerex.android.modules.login.FacebookServiceController;
import com.wellerex.android.modules.login.LoginBusinessController;
import com.wellerex.android.modules.login.LoginViewController;
import com.wellerex.android.modules.loginwall.LoginWallViewController;
import com.wellerex.android.modules.map.MapBusinessController;
import com.wellerex.android.modules.map.MapViewController;
import com.wellerex.android.modules.measurement.MeasurementBusinessController;
import com.wellerex.android.modules.measurement.MeasurementViewController;
import com.wellerex.android.modules.menu.MenuBusinessController;
import com.wellerex.android.modules.menu.MenuViewController;
import com.wellerex.android.modules.newsfeed.NewsFeedBusinessController;
import com.wellerex.android.modules.newsfeed.NewsFeedViewController;
import com.wellerex.android.modules.password.PasswordBusinessController;
import com.wellerex.android.modules.password.PasswordViewController;
import com.wellerex.android.modules.selector.SelectorBusinessController;
import com.wellerex.android.modules.selector.SelectorViewController;
import com.wellerex.android.modules.signup.SignupBusinessController;
import com.wellerex.android.modules.signup.SignupViewController;
import com.wellerex.android.modules.summary.SummaryBusinessController;
import com.wellerex.android.modules.summary.SummaryViewController;
import com.wellerex.android.modules.tour.TourViewController;
import com.wellerex.android.services.InformationService;
import com.wellerex.android.services.RestService;
import com.wellerex.android.services.ScreenshotGeneratorService;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.ui.password.ChangePasswordBusinessController;
import com.wellerex.android.ui.password.ChangePasswordViewController;
import com.wellerex.android.ui.password.PasswordActivity;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

/**
 * Reached only through getInstance. Its only state is the developing flag and the server address,
 * so every init call builds a fresh set of controllers and services for the host it is given.
 */
public class InjectionManager {

    private static final String TAG = InjectionManager.class.getSimpleName();

    public static final String WELLEREX_SERVER = "https://weather.example/";
    /**
     * Server address used when the "wellerex.server" system property is not set.
     */
    public static final String PRODUCTION = "https://mobile-api.example";
    public static final String TESTING = "http://10.0.5.70:8080";
    private static InjectionManager instance;
    /**
     * Set to true in the constructor and never changed, because the field is final.
     */
    private final boolean developing;
    /**
     * Read once, when the single instance is constructed. Every RestService built by initWellerex
     * or initMeasurement gets this same value, so changing the system property after the first
     * getInstance call has no effect.
     */
    private final String URL_SERVER;

    private InjectionManager() {
        developing = true;
        // System.getProperty returns the default only when the property is absent. A property that
        // is set, even to an empty string, is used exactly as given.
        URL_SERVER = System.getProperty("wellerex.server", PRODUCTION);
    }

    /**
     * Lazy creation: the first call constructs the instance and reads the server property, and
     * later calls return that same object.
     */
    public static InjectionManager getInstance() {
        if (instance == null) {
            instance = new InjectionManager();
        }
        return instance;
    }

    /**
     * Always returns true, because developing is final and the constructor sets it only to true.
     */
    public boolean isDeveloping() {
        return developing;
    }

    /**
     * Sets up a host that shows only the feedback screen. The view and business controller are
     * linked in both directions, and the view is registered under a literal tag and then
     * presented.
     */
    public void initUserActivity(LoginMasterViewController masterViewController) {
        MasterBusinessController masterBusinessController = new MasterBusinessController();

        //Feedback Injection
        String tag = "FeedbackViewController";
        FeedbackBusinessController feedbackBusinessController = new FeedbackBusinessController();
        FeedbackViewContoller feedbackViewContoller = new FeedbackViewContoller();
        feedbackViewContoller.setMasterViewController(masterViewController);
        feedbackViewContoller.setTag(tag);
        // Two-way link: the view gets the business controller as its representation listener, and
        // the business controller gets the view as its handler. Each one needs the other set
        // before the screen is used.
        feedbackViewContoller.setRepresentationListener(feedbackBusinessController);
        feedbackBusinessController.setFeedbackRepresentationHandler(feedbackViewContoller);
        feedbackBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());


        // The fragment is registered under the view's own tag field before presentUserActivity is
        // called with that same tag. This is the same add-then-present order used in every init
        // method here.
        masterViewController.addFragment(feedbackViewContoller, feedbackViewContoller.tag);
        masterViewController.presentUserActivity(feedbackViewContoller.tag);
    }

    /**
     * Wires the login host. One MasterBusinessController and one LoadingDialog are shared by the
     * selector, login and signup business controllers, so all three report transactions to the
     * same master and show progress through the same dialog.
     */
    public void initLogin(LoginMasterViewController masterViewController) {
        MasterBusinessController masterBusinessController = new MasterBusinessController();
        LoadingDialog loadingDialog = new LoadingDialog(masterViewController);

        // Device data is initialised before any screen is wired.
        MDevice.getInstance().init();

        // SelectorViewController Injection
        String tag = SelectorViewController.class.getSimpleName();
        SelectorViewController selectorViewController = new SelectorViewController();
        FacebookServiceController facebookServiceController = new FacebookServiceController();
        SelectorBusinessController selectorBusinessController = new SelectorBusinessController();
        // The Facebook service controller reports to the selector view, not to a business
        // controller.
        facebookServiceController.setFacebookServiceDelegate(selectorViewController);
        selectorViewController.setTag(tag);
        selectorViewController.setMasterViewController(masterViewController);
        selectorViewController.setRepresentationListener(selectorBusinessController);
        // The selector view is given the host's own callback manager, not a new one, so the host
        // and the view share one instance.
        selectorViewController.setCallbackManager(masterViewController.getCallbackManager());
        selectorBusinessController.setRepresentationHandler(selectorViewController);
        selectorBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());
        selectorBusinessController.setLoadingRepresentation(loadingDialog);
        // Selector transactions go to the master business controller. Login and signup connect to
        // the same master below through setTransactionListener.
        selectorBusinessController.setSelectorTransactionListener(masterBusinessController);

        // LoginViewController Injection
        tag = LoginViewController.class.getSimpleName();
        LoginBusinessController loginBusinessController = new LoginBusinessController();
        LoginViewController loginViewController = new LoginViewController();
        loginViewController.setMasterViewController(masterViewController);
        loginViewController.setTag(tag);
        loginViewController.setRepresentationListener(loginBusinessController);
        loginBusinessController.setRepresentationHandler(loginViewController);
        loginBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());
        loginBusinessController.setLoadingRepresentation(loadingDialog);
        loginBusinessController.setTransactionListener(masterBusinessController);

        // SignUpViewController Injection
        tag = SignupViewController.class.getSimpleName();
        SignupBusinessController signupBusinessController = new SignupBusinessController();
        SignupViewController signupViewController = new SignupViewController();
        signupViewController.setMasterViewController(masterViewController);
        signupViewController.setTag(tag);
        signupViewController.setRepresentationListener(signupBusinessController);
        signupBusinessController.setRepresentationHandler(signupViewController);
        signupBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());
        signupBusinessController.setLoadingRepresentation(loadingDialog);
        signupBusinessController.setTransactionListener(masterBusinessController);

        // PasswordViewController Injection
        tag = PasswordViewController.class.getSimpleName();
        PasswordViewController passwordViewController = new PasswordViewController();
        PasswordBusinessController passwordBusinessController = new PasswordBusinessController();
        passwordViewController.setMasterViewController(masterViewController);
        passwordViewController.setTag(tag);
        // The password view reaches its business controller through
        // setPasswordRepresentationListener. The business controller here is given only the shared
        // preferences.
        passwordViewController.setPasswordRepresentationListener(passwordBusinessController);
        passwordBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());

        //TourViewController Injection
        tag = TourViewController.class.getSimpleName();
        // The tour screen has no business controller and is given only its host and tag.
        TourViewController tourViewController = new TourViewController();
        tourViewController.setMasterViewController(masterViewController);
        tourViewController.setTag(tag);

        //Feedback Injection
        tag = "FeedbackViewController";
        FeedbackBusinessController feedbackBusinessController = new FeedbackBusinessController();
        FeedbackViewContoller feedbackViewContoller = new FeedbackViewContoller();
        feedbackViewContoller.setMasterViewController(masterViewController);
        feedbackViewContoller.setTag(tag);
        feedbackViewContoller.setRepresentationListener(feedbackBusinessController);
        feedbackBusinessController.setFeedbackRepresentationHandler(feedbackViewContoller);
        feedbackBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());


        // All six views are registered before any of them is preset or presented, so both tags
        // used at the end of this method are already known to the host.
        masterViewController.addFragment(loginViewController, loginViewController.tag);
        masterViewController.addFragment(signupViewController, signupViewController.tag);
        masterViewController.addFragment(selectorViewController, selectorViewController.tag);
        masterViewController.addFragment(passwordViewController, passwordViewController.tag);
        masterViewController.addFragment(feedbackViewContoller, feedbackViewContoller.tag);
        masterViewController.addFragment(tourViewController, tourViewController.tag);
        // The master learns about the login, signup and feedback controllers. The selector is
        // linked only in the other direction, as the selector's transaction listener.
        masterBusinessController.setLoginController(loginBusinessController);
        masterBusinessController.setSignUpController(signupBusinessController);
        masterBusinessController.setFeedbackController(feedbackBusinessController);

        // The selector is named as the starting fragment, and then presentTour is called with the
        // tour's tag.
        masterViewController.presetFragment(selectorViewController.tag);
        masterViewController.presentTour(tourViewController.tag);
    }

    /**
     * Wires the main host. The order is: restore identity, write the push token, register the
     * device once, update the user's locale, load unit settings, wire the screens, and finally
     * start the master business controller.
     */
    public void initWellerex(MasterViewController masterViewController) {
        // A single Gson instance is shared by the menu, map, summary and history business
        // controllers.
        Gson gson = new Gson();
        MDevice.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        ScreenshotGeneratorService screenshotGeneratorService = new ScreenshotGeneratorService(masterViewController);
        LoadingDialog loadingDialog = new LoadingDialog(masterViewController);


        // The stored "authToken" value is used as the user id throughout this method. Each
        // getString call returns an empty string when the key was never saved.
        String uid = SharedPreferenceService.getInstance().getString("authToken", "");
        String email = SharedPreferenceService.getInstance().getString("email", "");
        String activity = SharedPreferenceService.getInstance().getString("activity", "");

        // Tracking and crash reporting receive the stored values as they are, including empty
        // strings when nothing is saved.
        UserTracking.getInstance().updateUserProperty("activity", activity);
        Crashlytics.setUserIdentifier(uid);
        Crashlytics.setUserEmail(email);
        UserTracking.getInstance().identifyUser(uid);

        // The user is restored from preferences only when a token is stored and MUser holds none.
        // An in-memory session is therefore not overwritten. For example, a stored "abc" with a
        // null in-memory token is copied in, together with the email and names.
        if (!uid.equals("") && MUser.getInstance().getAuthToken() == null) {
            MUser.getInstance().setAuthToken(uid);
            MUser.getInstance().setEmail(SharedPreferenceService.getInstance().getString("email", ""));
            MUser.getInstance().setFirstName(SharedPreferenceService.getInstance().getString("firstName", ""));
            MUser.getInstance().setLastName(SharedPreferenceService.getInstance().getString("lastName", ""));
        }

        // Update the GCM token entry in the Firebase project
        String deviceGCMToken = SharedPreferenceService.getInstance().getString("gcmDeviceToken", "");
        // When a push token is stored, the node user/<uid>/notificationId/gcm is set to a map with
        // one entry: that token mapped to the server time. setValue replaces the whole node, so
        // any other token keys previously under gcm are removed.
        if (!deviceGCMToken.equals("")) {
            DatabaseReference myRef = database.getReference("user")
                    .child(uid)
                    .child("notificationId")
                    .child("gcm");

            HashMap<String, Object> push = new HashMap<>();
            // ServerValue.TIMESTAMP is a placeholder that the Firebase server replaces with its
            // own time in milliseconds when the write is applied.
            push.put(deviceGCMToken, ServerValue.TIMESTAMP);
            myRef.setValue(push);
        }


        // init runs before the device fields below are read for the device record.
        MDevice.getInstance().init();

        String deviceId = SharedPreferenceService.getInstance().getString("deviceId", "");

        // First launch only: no device id is stored, so a record is created under "device" using a
        // push-generated key. If MUser has no token, the uid entry is null, which Firebase treats
        // as no value for that child.
        if (deviceId.equals("")) {
            HashMap<String, Object> items = new HashMap<>();
            items.put("appVersion", MDevice.getInstance().getAppVersion());
            items.put("model", MDevice.getInstance().getModel());
            items.put("osVersion", MDevice.getInstance().getOsVersion());
            items.put("vendor", MDevice.getInstance().getVendor());
            items.put("uid", MUser.getInstance().getAuthToken());
            items.put("created", ServerValue.TIMESTAMP);

            DatabaseReference myRef = database.getReference("device").push();
            // push() creates the key on the client, so getKey works at once. The write is not
            // awaited, and the key is saved to preferences straight away, so later launches skip
            // this block.
            myRef.updateChildren(items);
            deviceId = myRef.getKey();

            SharedPreferenceService.getInstance().save("deviceId", deviceId);
        }

        // For a logged-in user, country and language are merged into user/<id>, and updateChildren
        // leaves the node's other children untouched. The id here comes from the current
        // FirebaseAuth user, not from the stored authToken used for the token write above.
        if (MUser.getInstance().isUserLogged()) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("country", MDevice.getInstance().getCountry());
            user.put("language", MDevice.getInstance().getLanguage());
            String _uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            DatabaseReference myRef = database.getReference("user").child(_uid);
            myRef.updateChildren(user);
        }

        // When initWellerex creates a device id, it is set here after the registration above.
        // initMeasurement only reads the stored value, so it passes an empty id if initWellerex
        // never ran first.
        MDevice.getInstance().setUuid(deviceId);
        // Each unit setting is stored as an enum constant name and parsed with valueOf. When the
        // key is absent, the default constant's name is used; for example, no "speed_unit" gives
        // "MS" and then SpeedUnit.MS. A stored string that names no constant makes valueOf throw
        // IllegalArgumentException.
        SpeedUnit speedUnit = SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name()));
        MDevice.getInstance().setWindSpeedUnit(speedUnit);
        DirectionUnit directionUnit = DirectionUnit.valueOf(SharedPreferenceService.getInstance().getString("direction_unit", DirectionUnit.CARDINAL.name()));
        MDevice.getInstance().setWindDirectionUnit(directionUnit);
        TemperatureUnit temperatureUnit = TemperatureUnit.valueOf(SharedPreferenceService.getInstance().getString("temperature_unit", TemperatureUnit.CELSIUS.name()));
        MDevice.getInstance().setTemperatureUnit(temperatureUnit);
        PressureUnit pressureUnit = PressureUnit.valueOf(SharedPreferenceService.getInstance().getString("pressure_unit", PressureUnit.MBAR.name()));
        MDevice.getInstance().setPressureUnit(pressureUnit);
        MeasurementsTime measurementsTime = MeasurementsTime.valueOf(SharedPreferenceService.getInstance().getString("measurements_time", MeasurementsTime.THREE.name()));
        MDevice.getInstance().setMeasurementsTime(measurementsTime);


        // A new master business controller is created for this host. The RestService takes the
        // host as its context and the server address fixed at construction, and one
        // InformationService built on it is shared by the map and summary controllers.
        MasterBusinessController masterBusinessController = new MasterBusinessController();
        RestService restService = new RestService();
        restService.setContext(masterViewController);
        restService.setServerUrl(URL_SERVER);
        InformationService informationService = new InformationService();
        informationService.setRestService(restService);

        //MenuViewController Injection
        String tag = MenuViewController.class.getSimpleName();
        MenuBusinessController menuBusinessController = new MenuBusinessController();
        MenuViewController menuViewController = new MenuViewController();
        menuViewController.setTag(tag);
        menuViewController.setMasterViewController(masterViewController);
        menuViewController.setRepresentationListener(menuBusinessController);
        // Menu options are handled by the master business controller, not by the menu's own
        // business controller.
        menuViewController.setOptionsHandler(masterBusinessController);
        menuBusinessController.setRepresentationHandler(menuViewController);
        menuBusinessController.setSharedPreferenceListener(SharedPreferenceService.getInstance());
        menuBusinessController.setGson(gson);

        //Map Injection
        tag = MapViewController.class.getSimpleName();
        MapViewController mapViewController = new MapViewController();
        MapBusinessController mapBusinessController = new MapBusinessController();

        mapViewController.setTag(tag);
        mapBusinessController.setGson(gson);
        mapViewController.setMasterViewController(masterViewController);
        mapViewController.setRepresentationListener(mapBusinessController);
        // The map business controller gets its data through the shared InformationService, and it
        // also receives the shared preferences and Gson.
        mapBusinessController.setInformationHandler(informationService);
        mapBusinessController.setRepresentationHandler(mapViewController);
        mapBusinessController.setSharedPreferences(SharedPreferenceService.getInstance());

        //SummaryInjection
        tag = SummaryViewController.class.getSimpleName();
        SummaryBusinessController summaryBusinessController = new SummaryBusinessController();
        SummaryViewController summaryViewController = new SummaryViewController();

        summaryViewController.setTag(tag);
        summaryViewController.setMasterViewController(masterViewController);
        summaryViewController.setRepresentationListener(summaryBusinessController);
        summaryBusinessController.setInformationHandler(informationService);
        summaryBusinessController.setRepresentationHandler(summaryViewController);
        summaryBusinessController.setGson(gson);
        // The summary gets the host's loading dialog and screenshot service, which history also
        // uses below.
        summaryBusinessController.setLoadingRepresentation(loadingDialog);
        summaryBusinessController.setGenerateScreenListener(screenshotGeneratorService);

        //HistoryInjection
        tag = HistoryViewController.class.getSimpleName();
        HistoryBusinessController historyBusinessController = new HistoryBusinessController();
        HistoryViewController historyViewController = new HistoryViewController();

        historyViewController.setTag(tag);
        historyViewController.setMasterViewController(masterViewController);
        historyViewController.setRepresentationListener(historyBusinessController);
        historyBusinessController.setRepresentationHandler(historyViewController);
        // History reports transactions to the same master that is told about the history
        // controller at the end of this method.
        historyBusinessController.setTransactionListener(masterBusinessController);
        historyBusinessController.setGson(gson);
        historyBusinessController.setGenerateScreenListener(screenshotGeneratorService);

        historyBusinessController.setLoadingRepresentation(loadingDialog);

        //NewsFeed
        tag = "NewsFeedController";
        NewsFeedBusinessController newsFeedBusinessController = new NewsFeedBusinessController();
        NewsFeedViewController newsFeedViewController = new NewsFeedViewController();

        newsFeedBusinessController.setRepresentationHandler(newsFeedViewController);
        newsFeedViewController.setRepresentationDelegate(newsFeedBusinessController);
        newsFeedViewController.setTag(tag);
        newsFeedViewController.setMasterViewController(masterViewController);

        //LoginWallViewController
        tag = LoginWallViewController.class.getSimpleName();
        LoginWallViewController loginWallViewController = new LoginWallViewController();
        loginWallViewController.setTag(tag);
        loginWallViewController.setMasterViewController(masterViewController);

        // A second LoginWallViewController is created under its own tag, so the host holds two
        // separate fragments of the same class.
        tag = "loginwallHistoryController";
        LoginWallViewController loginwallHistoryController = new LoginWallViewController();
        loginwallHistoryController.setTag(tag);
        loginwallHistoryController.setMasterViewController(masterViewController);


        // The InformationService is linked back to the summary and map business controllers,
        // closing the loop with the setInformationHandler calls above.
        informationService.setSummaryController(summaryBusinessController);
        informationService.setMapController(mapBusinessController);

        // All seven views are registered with the host under their tags.
        masterViewController.addFragment(historyViewController, historyViewController.tag);
        masterViewController.addFragment(mapViewController, mapViewController.tag);
        masterViewController.addFragment(menuViewController, menuViewController.tag);
        masterViewController.addFragment(summaryViewController, summaryViewController.tag);
        masterViewController.addFragment(newsFeedViewController,newsFeedViewController.tag);
        masterViewController.addFragment(loginWallViewController,loginWallViewController.tag);
        masterViewController.addFragment(loginwallHistoryController,loginwallHistoryController.tag);

        // The master receives five business controllers. Menu and history were already wired to
        // report to it as their options handler and transaction listener.
        masterBusinessController.setHistoryController(historyBusinessController);
        masterBusinessController.setMapController(mapBusinessController);
        masterBusinessController.setMenuController(menuBusinessController);
        masterBusinessController.setSummaryController(summaryBusinessController);
        masterBusinessController.setNewsFeedController(newsFeedBusinessController);


        // init runs only after every setter above, so the master already holds all five business
        // controllers and every view is registered when it starts.
        masterBusinessController.init();


    }

    /**
     * Measurement host setup. It reloads the device units the same way as initWellerex, because this
     * host can start without initWellerex having configured MDevice in this process.
     */
    public void initMeasurement(MeasurementMasterView masterViewController) {

        // This host gets its own master business controller and RestService, which uses the same
        // server address as initWellerex.
        MasterBusinessController masterBusinessController = new MasterBusinessController();
        RestService restService = new RestService();
        restService.setContext(masterViewController);
        restService.setServerUrl(URL_SERVER);

        // init() is called before the unit setters, as in initWellerex, so that they apply to an
        // initialised device.
        MDevice.getInstance().init();

        // Reads the stored device id, or an empty string if none was ever saved. No Firebase
        // registration happens here.
        String deviceId = SharedPreferenceService.getInstance().getString("deviceId", "");

        MDevice.getInstance().setUuid(deviceId);
        // These settings are parsed with the same keys and defaults as in initWellerex, and
        // valueOf throws on a stored name that matches no constant.
        SpeedUnit speedUnit = SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name()));
        MDevice.getInstance().setWindSpeedUnit(speedUnit);
        DirectionUnit directionUnit = DirectionUnit.valueOf(SharedPreferenceService.getInstance().getString("direction_unit", DirectionUnit.CARDINAL.name()));
        MDevice.getInstance().setWindDirectionUnit(directionUnit);
        TemperatureUnit temperatureUnit = TemperatureUnit.valueOf(SharedPreferenceService.getInstance().getString("temperature_unit", TemperatureUnit.CELSIUS.name()));
        MDevice.getInstance().setTemperatureUnit(temperatureUnit);
        PressureUnit pressureUnit = PressureUnit.valueOf(SharedPreferenceService.getInstance().getString("pressure_unit", PressureUnit.MBAR.name()));
        MDevice.getInstance().setPressureUnit(pressureUnit);
        MeasurementsTime measurementsTime = MeasurementsTime.valueOf(SharedPreferenceService.getInstance().getString("measurements_time", MeasurementsTime.THREE.name()));
        MDevice.getInstance().setMeasurementsTime(measurementsTime);


        // The Gson instance, screenshot service and loading dialog here are new and tied to this
        // host. They are not shared with the ones created in initWellerex.
        Gson gson = new Gson();
        ScreenshotGeneratorService screenshotGeneratorService = new ScreenshotGeneratorService(masterViewController);
        LoadingDialog loadingDialog = new LoadingDialog(masterViewController);

        // This InformationService is built on this host's RestService and is linked only to the
        // summary controller below.
        InformationService informationService = new InformationService();
        informationService.setRestService(restService);


        //Measurement Injection
        String tag = MeasurementViewController.class.getSimpleName();
        // The measurement business controller reports transactions to this host's master and
        // shares the screenshot service with the summary.
        MeasurementBusinessController measurementBusinessController = new MeasurementBusinessController();
        MeasurementViewController measurementViewController = new MeasurementViewController();
        measurementViewController.setTag(tag);
        measurementViewController.setMasterViewController(masterViewController);
        measurementViewController.setRepresentationListener(measurementBusinessController);
        measurementBusinessController.setRepresentationHandler(measurementViewController);
        measurementBusinessController.setTransactionListener(masterBusinessController);
        measurementBusinessController.setGenerateScreenListener(screenshotGeneratorService);

        //SummaryInjection
        tag = SummaryViewController.class.getSimpleName();
        SummaryBusinessController summaryBusinessController = new SummaryBusinessController();
        SummaryViewController summaryViewController = new SummaryViewController();

        summaryViewController.setTag(tag);
        summaryViewController.setMasterViewController(masterViewController);
        summaryViewController.setRepresentationListener(summaryBusinessController);
        summaryBusinessController.setInformationHandler(informationService);
        summaryBusinessController.setRepresentationHandler(summaryViewController);
        summaryBusinessController.setGson(gson);
        summaryBusinessController.setLoadingRepresentation(loadingDialog);
        summaryBusinessController.setGenerateScreenListener(screenshotGeneratorService);

        // The measurement controller holds the summary controller directly, and the
        // InformationService is linked to the same summary, so both reach one instance.
        measurementBusinessController.setSummaryController(summaryBusinessController);
        informationService.setSummaryController(summaryBusinessController);

        // Both views are registered before the master is given their business controllers.
        masterViewController.addFragment(measurementViewController, measurementViewController.tag);
        masterViewController.addFragment(summaryViewController, summaryViewController.tag);
        masterBusinessController.setMeasurementController(measurementBusinessController);
        masterBusinessController.setSummaryController(summaryBusinessController);
        // This runs after both controllers are registered on the master, for the same reason as
        // init() in initWellerex.
        masterBusinessController.initMeasurement();
    }

    /**
     * This method is to change password option
     * @param masterViewContoller ControllerView
     */
    public void initChangePasswordActivity(PasswordActivity masterViewContoller) {
        // Wires a single screen: the view forwards to the business controller, and the business
        // controller answers through the view.
        String tag = ChangePasswordViewController.class.getSimpleName();
        ChangePasswordViewController changePasswordViewController = new ChangePasswordViewController();
        ChangePasswordBusinessController changePasswordBusinessController = new ChangePasswordBusinessController();

        changePasswordViewController.setMasterViewController(masterViewContoller);
        changePasswordViewController.setTag(tag);
        changePasswordViewController.setChangePasswordInformationListener(changePasswordBusinessController);
        changePasswordBusinessController.setiChangePasswordRepresentationHandler(changePasswordViewController);

        // The view is registered under its tag and then preset as the starting fragment, following
        // the same add-then-show order as initLogin.
        masterViewContoller.addFragment(changePasswordViewController, changePasswordViewController.tag);
        masterViewContoller.presetFragment(changePasswordViewController.tag);
    }


}
