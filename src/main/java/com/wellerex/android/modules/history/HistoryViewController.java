/*
 * Shows the user's measurement history in a RecyclerView, with swipe-to-refresh, a toolbar that
 * opens the menu, and a placeholder when there are no sessions. It requests data by calling
 * checkForUpdates on its representation listener. Lists come back through informationFromServer,
 * newDataFromServer and refreshData. Row callbacks from the adapter index into measurementSessions
 * and are forwarded as delete, share or view requests. Usage is tracked between onResume and
 * onPause, and a one-time showcase explains the screen once sessions exist.
 */
package com.wellerex.android.modules.history;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.adapters.HistoryAdapter;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.modules.history.interfaces.IHistoryRepresentationHandler;
import com.wellerex.android.modules.history.interfaces.IHistoryRepresentationListener;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.InternetManager;
import com.wellerex.android.util.UserTracking;
import com.wellerex.android.util.UserTrackingObject;

import java.util.LinkedList;

public class HistoryViewController extends ViewAbstractController implements IHistoryRepresentationHandler, HistoryAdapter.IHistoryCallbackListener {
    private HistoryAdapter historyAdapter;
    private static final String TAG = "Wellerex:HistoryFrag";
    /**
     * The list the adapter was last given; adapter positions index into it, header rows included.
     */
    private LinkedList<MeasurementSession> measurementSessions;
    private RecyclerView historyListView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noMeasurementsView;
    private ShowcaseView sv;
    private View arrowView;
    private IHistoryRepresentationListener representationListener;
    private UserTrackingObject userTrackingObject;

    /**
     * Must be set before init, which calls checkForUpdates at its end.
     */
    public void setRepresentationListener(IHistoryRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false; the caller attaches the returned view.
        view = inflater.inflate(R.layout.fragment_history, container, false);

        historyListView = (RecyclerView) view.findViewById(R.id.history_recycler);
        historyListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.containerHistory);
        noMeasurementsView = (LinearLayout) view.findViewById(R.id.history_no_measurements);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tab_history));
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        ((MasterViewController) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                masterViewController.openMenu();
            }
        });

        // Pulling down asks for data again; the spinner stops in informationFromServer.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                representationListener.checkForUpdates();
            }
        });

        measurementSessions = new LinkedList<>();
        userTrackingObject = new UserTrackingObject();
        historyAdapter = new HistoryAdapter(measurementSessions, this, getActivity());
        historyListView.setAdapter(historyAdapter);
        // Comes last because the listener may answer synchronously through informationFromServer,
        // which needs the adapter, the placeholder and the refresh layout already in place.
        representationListener.checkForUpdates();

        return view;
    }

    /**
     * LifeCycle
     */
    @Override
    public void onResume() {
        // Starts a tracking session for this visit; onPause ends and reports it.
        UserTracking.getInstance().track("History::Began");
        userTrackingObject.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Ends the session, reports its properties, and adds the "used" and "share" counts to the
        // user properties.
        userTrackingObject.end();
        UserTracking.getInstance().track("History::End", userTrackingObject.getProperties());
        UserTracking.getInstance().addValueUserProperty("Use-History-Count", (Integer) userTrackingObject.getProperties().get("used"));
        UserTracking.getInstance().addValueUserProperty("Use-Share-Count", (Integer) userTrackingObject.getProperties().get("share"));
        super.onPause();
    }

    @Override
    public void resume() {
        masterViewController.handleButton(true);

        // The showcase appears only when sessions are already listed and the historyShowcase flag
        // is unset; back stays blocked until its button is pressed.
        if (!measurementSessions.isEmpty() && !SharedPreferenceService.getInstance().getBoolean("historyShowcase", false)) {
            sv = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(Target.NONE)
                    .setContentTitle(getString(R.string.showcase_history_title))
                    .setContentText(R.string.showcase_history)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(showcaseViewListener)
                    .build();
            sv.setButtonText(getString(R.string.showcase_button));
            masterViewController.blockBackButton(true);
        }
    }

    /**
     * Hides the showcase, saves the flag so it does not appear again, and releases the back
     * button.
     */
    private View.OnClickListener showcaseViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sv != null) {
                sv.hide();
            }

            SharedPreferenceService.getInstance().save("historyShowcase", true);
            masterViewController.blockBackButton(false);
        }
    };

    /**
     * IHistoryRepresentationHandler
     */

    @Override
    public void showView() {


        masterViewController.presetFragment(tag);
    }

    /**
     * Adopts the given list as its own, so later taps index the same rows the adapter shows. The
     * placeholder is visible only for an empty list, and the refresh spinner stops in both cases.
     */
    @Override
    public void informationFromServer(LinkedList<MeasurementSession> sessions) {

        if (!sessions.isEmpty()) {

            measurementSessions = sessions;
            historyAdapter.notify(sessions);

            noMeasurementsView.setVisibility(View.GONE);
        } else {

            measurementSessions = sessions;
            historyAdapter.notify(sessions);
            noMeasurementsView.setVisibility(View.VISIBLE);
        }

        refreshLayout.setRefreshing(false);
    }

    /**
     * Appends one session at the end without adding a day header; a null session only updates the
     * placeholder.
     */
    @Override
    public void newDataFromServer(MeasurementSession measurementSession) {

        // The no-measurements view hides once the list holds or gets a session.
        if (measurementSessions.size() > 0 || measurementSession != null) {
            noMeasurementsView.setVisibility(View.GONE);
        }

        if (measurementSession != null) {
            measurementSessions.add(measurementSession);
            historyAdapter.notify(measurementSessions);
        }
    }

    @Override
    public void refreshData() {

        // measurementSessions is null only before init runs.
        if (measurementSessions != null) {

            historyAdapter.notify(measurementSessions);
        }
    }

    /*
    IHistoryCallbackListener
     */

    @Override
    public void onDeletePressed(int position) {
        UserTracking.getInstance().track("History::Delete");
        userTrackingObject.increaseProperty("used");
        // The session is read before the adapter removes the row, while position still points at
        // it.
        representationListener.deleteItem(measurementSessions.get(position));
        historyAdapter.removeItem(position);
    }

    @Override
    public void onSharePressed(int position) {
        userTrackingObject.increaseProperty("share");
        UserTracking.getInstance().track("History::Share");
        representationListener.shareItem(measurementSessions.get(position));
    }

    @Override
    public void onViewPressed(int position) {
        UserTracking.getInstance().track("History::Tapped-Measurement");
        userTrackingObject.increaseProperty("used");
        // Connectivity is checked at tap time and passed along with the session.
        boolean hasConnection = InternetManager.haveNetworkConnection(getActivity());
        representationListener.viewItem(measurementSessions.get(position), hasConnection);
    }



    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreData(Bundle savedInstanceState) {

    }


}
