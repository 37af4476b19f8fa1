/*
 * Shows a login prompt whose picture and two texts switch between a map variant and a history
 * variant, picked by the static isMap flag each time the screen resumes. init inflates the layout
 * and keeps the three views that resume later fills, so init must run before resume. The button
 * opens LoginMasterViewController and finishes the current activity, which removes this screen
 * from the back stack. Nothing is saved to or restored from the Bundle.
 */
package com.wellerex.android.modules.loginwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.masters.LoginMasterViewController;

public class LoginWallViewController extends ViewAbstractController {

    /**
     * Set from outside before the screen resumes; being static, every instance shares it and it
     * keeps its last value.
     */
    public static boolean isMap;
    private ImageView imgBackgroundLoginWall;
    private TextView txtLoginWallTitle;
    private TextView txtLoginDescr;

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.login_wall_view, container, false);

        imgBackgroundLoginWall = (ImageView) view.findViewById(R.id.imgBackgroundLoginWall);
        txtLoginWallTitle = (TextView) view.findViewById(R.id.txtLoginWallTitle);
        txtLoginDescr = (TextView) view.findViewById(R.id.txtLoginDescr);

        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginMasterViewController.class));
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void resume() {
        // Only the value at resume time counts; changing isMap while the screen is showing has no
        // effect until the next resume.
        if (isMap) {
            imgBackgroundLoginWall.setImageResource(R.drawable.login_wall_map);
            txtLoginWallTitle.setText(R.string.loginWallMapTitle);
            txtLoginDescr.setText(R.string.loginWallMapDescr);
        } else {
            imgBackgroundLoginWall.setImageResource(R.drawable.login_wall_history);
            txtLoginWallTitle.setText(R.string.loginWallHistoryTitle);
            txtLoginDescr.setText(R.string.loginWallHistoryDescr);
        }
    }

    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreData(Bundle savedInstanceState) {

    }
}
