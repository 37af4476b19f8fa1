/*
 * Side-menu view. init inflates the layout, wires the settings row to SettingsActivity and the
 * logout row to a confirmation dialog, hides logout for guests and loads a stored profile picture.
 * resume rebuilds the five menu rows and the email label. onItemClicked sends a tapped row to the
 * options handler, a login wall, the tour or the shop, then moves the selection highlight and
 * calls openMenu on the master controller. A confirmed logout goes through the representation
 * listener before Firebase sign-out and a restart at the splash screen.
 */
package com.wellerex.android.modules.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.adapters.MenuAdapter;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.android.models.MUser;
import com.wellerex.android.models.MenuModel;
import com.wellerex.android.modules.loginwall.LoginWallViewController;
import com.wellerex.android.modules.menu.interfaces.IMenuOptionsHandler;
import com.wellerex.android.modules.menu.interfaces.IMenuRepresentationHandler;
import com.wellerex.android.modules.menu.interfaces.IMenuRepresentationListener;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.ui.settings.SettingsActivity;
import com.wellerex.android.ui.tour.TourActivity;
import com.wellerex.android.util.UserTracking;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuViewController extends ViewAbstractController implements MenuAdapter.IMenuCallBack, IMenuRepresentationHandler{

    private TextView txtUserEmail,txtLoginLogOut;
    private MenuAdapter adapter;

    private RoundedImageView roundedImageView;


    /**
     * Destinations handed to the options handler; this class itself only ever sends NEWS_FEED, MAP
     * and HISTORY.
     */
    public enum ViewSelected {
        HISTORY, MAP, NOTIFICATIONS, SUMMARY, MEASUREMENT, FORECAST , BUY,NEWS_FEED
    }

    /**
     * Used for row 0 on every tap, and for rows 1 and 2 when the user is logged in, so it must be
     * set before those taps.
     */
    private IMenuOptionsHandler optionsHandler;
    /**
     * Called when logout is confirmed; a null listener would fail at that point.
     */
    private IMenuRepresentationListener representationListener;

    private RecyclerView lstMenu;
    private RelativeLayout viewLogin, viewSettings;

    /**
     * Rows built in resume, in the same order as the cases in onItemClicked.
     */
    private ArrayList<MenuModel> items;
    /**
     * Index of the highlighted row, kept in step with the selected flag on the items.
     */
    private int currentPosition;

    public MenuViewController() {}

    public void setOptionsHandler(IMenuOptionsHandler optionsHandler) {
        this.optionsHandler = optionsHandler;
    }

    public void setRepresentationListener(IMenuRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.view_menu, container, false);

        // NOTE: Init lstMenu
        lstMenu = (RecyclerView) view.findViewById(R.id.lstMenu);
        // Setting the LinearLayoutManager
        lstMenu.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtUserEmail = (TextView) view.findViewById(R.id.txtUserEmail);
        txtLoginLogOut = (TextView) view.findViewById(R.id.txtLoginLogOut);

        viewSettings = (RelativeLayout) view.findViewById(R.id.viewSettings);
        viewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settings);
            }
        });

        viewLogin = (RelativeLayout) view.findViewById(R.id.viewLogin);

        viewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(getString(R.string.option_logout));
                alertDialog.setMessage(getString(R.string.logout_dialog));

                // The positive button is labelled cancel and only dismisses the dialog; the
                // negative button is the one that confirms logout.
                alertDialog.setPositiveButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(getString(R.string.intro_flow_yes_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener's logout runs before Firebase signOut, because the business
                        // controller's logout reads the current Firebase user and signOut clears
                        // it.
                        representationListener.logout();
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("place", "menu");
                        UserTracking.getInstance().track("Free::Logged-out", properties);
                        Intent intent = new Intent(getActivity(), SplashScreen.class);
                        FirebaseAuth.getInstance().signOut();
                        startActivity(intent);
                        // Finishing this activity after starting the splash screen means back
                        // navigation cannot return to the logged-out menu.
                        getActivity().finish();

                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        });

        // Guests get no logout row at all.
        if(!MUser.getInstance().isUserLogged()){
            viewLogin.setVisibility(View.GONE);
        }

        // NOTE: Set circle imageView
        roundedImageView = (RoundedImageView) view.findViewById(R.id.history_mapThumbnailImageView);
        String profile_picture = SharedPreferenceService.getInstance().getString("FbProfilePicture", "");

        // With an empty stored URL, nothing is loaded and the image stays as inflated from the
        // layout.
        if (!profile_picture.equals("")) {
            Picasso.with(getActivity()).load(profile_picture).into(roundedImageView);
        }

        currentPosition = 0;

        return view;
    }

    @Override
    public void resume() {

        // Rebuilt on each resume so labels follow the current locale, and the selection goes back
        // to the default: only row 0 is selected.
        items = new ArrayList<>();
        currentPosition = 0;

        // Unlike the other labels, row 0's label is fixed text rather than a string resource, so
        // it does not change with the locale.
        items.add(new MenuModel("Windmeter News", R.drawable.ic_map, 0, true));
        items.add(new MenuModel(getString(R.string.tab_map), R.drawable.ic_map, 0, false));
        items.add(new MenuModel(getString(R.string.tab_history), R.drawable.ic_history, 0, false));
        items.add(new MenuModel(getString(R.string.button_settings_measuring_tips), R.drawable.ic_help, 0, false));
        items.add(new MenuModel(getString(R.string.button_buy), R.drawable.ic_buy, 0, false));

        // Create Adapter and pass-it to the RecyclerView
        adapter = new MenuAdapter(items,this);
        // A new adapter replaces the previous one on each resume; onItemClicked notifies the
        // adapter held in this field.
        lstMenu.setAdapter(adapter);

        txtUserEmail.setText(MUser.getInstance().getEmail());

    }

    /**
     * Nothing is saved here, and nothing needs restoring, because resume rebuilds the rows and the
     * selection.
     */
    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreData(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClicked(int position) {
        // Positions match the row order built in resume; any other position does nothing here but
        // still reaches the selection code below.
        switch (position){
            case 0:
                optionsHandler.optionSelected(ViewSelected.NEWS_FEED);
                break;
            case 1:
                // Guests are sent to a login wall instead. The static isMap flag records which
                // destination was asked for: true for the map here, false for history in case 2.
                if(!MUser.getInstance().isUserLogged()) {
                    LoginWallViewController.isMap = true;
                    masterViewController.presetFragment("LoginWallViewController");
                } else {
                    optionsHandler.optionSelected(ViewSelected.MAP);
                }
                break;
            case 2:
                if(!MUser.getInstance().isUserLogged()) {
                    LoginWallViewController.isMap = false;
                    masterViewController.presetFragment("loginwallHistoryController");
                } else {
                    optionsHandler.optionSelected(ViewSelected.HISTORY);
                }
                break;
            case 3:
                Intent iTour = new Intent(getActivity(), TourActivity.class);
                iTour.putExtra("tips", true);
                startActivity(iTour);
                break;
            case 4:
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("place", "menu");
                UserTracking.getInstance().track("Free::Pressed-Buy", properties);

                // Opens the shop page in whichever app handles ACTION_VIEW for that address, and
                // reports the press to tracking first.
                Intent buy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/shop?source=Android"));
                startActivity(buy);
                break;
            default:
                break;
        }


        // Tips and shop open other screens, so the selection stays unchanged
        if(position != 4 && position != 3){
            // Example: with row 0 highlighted, tapping row 2 clears row 0, marks row 2, stores 2
            // in currentPosition and redraws the list. This also runs for guests on rows 1 and 2,
            // so the row is highlighted even while a login wall is shown.
            items.get(currentPosition).setSelected(false);
            items.get(position).setSelected(true);
            currentPosition = position;
            adapter.notifyDataSetChanged();
        }

        // Every tap ends with openMenu on the master controller, including taps on the tour and
        // shop rows.
        masterViewController.openMenu();
    }


    @Override
    public void showView() {
        // This is where the business controller's startMenu lands: the fragment is shown through
        // the master controller under this controller's tag.
        masterViewController.presetFragmentMenu(tag);
    }
}
