/*
 * Steps through parallel title and text arrays loaded from resources and chosen by the tips extra.
 * page indexes both arrays, and showPage writes them and labels the button. A click before the
 * last page advances and redraws; a click on the last page closes. page is saved under tourPage
 * and read back by restoreData, and resume redraws whichever page is current.
 */
package com.wellerex.android.modules.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;

/**
 * Pages of a title, a text and a picture with a next button: the intro over the login selector,
 * or the measuring tips when its activity was started with the extra "tips". The last page's
 * button closes the tour.
 */
public class TourViewController extends ViewAbstractController {

    private static final String KEY_PAGE = "tourPage";

    private String[] titles;
    private String[] texts;
    private int page;
    private TextView txtTourTitle;
    private TextView txtTourText;
    private Button btnTourNext;

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_tour, container, false);
        boolean tips = getActivity().getIntent().getBooleanExtra("tips", false);
        titles = getResources().getStringArray(tips ? R.array.tips_titles : R.array.tour_titles);
        texts = getResources().getStringArray(tips ? R.array.tips_texts : R.array.tour_texts);
        txtTourTitle = (TextView) view.findViewById(R.id.txtTourTitle);
        txtTourText = (TextView) view.findViewById(R.id.txtTourText);
        btnTourNext = (Button) view.findViewById(R.id.btnTourNext);
        btnTourNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three titles, clicks on pages 0 and 1 advance, and a click on page 2, whose
                // button reads tour_close, closes. texts needs at least as many entries as titles,
                // since showPage indexes both with page.
                if (page < titles.length - 1) {
                    page++;
                    showPage();
                } else {
                    close();
                }
            }
        });
        page = 0;
        return view;
    }

    private void showPage() {
        txtTourTitle.setText(titles[page]);
        txtTourText.setText(texts[page]);
        btnTourNext.setText(page < titles.length - 1 ? R.string.tour_next : R.string.tour_close);
    }

    private void close() {
        if (getActivity().getIntent().getBooleanExtra("tips", false)) {
            getActivity().finish();
        } else {
            // For the intro only this fragment is removed, so its activity stays open.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void resume() {
        showPage();
    }

    @Override
    public void onsaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(KEY_PAGE, page);
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
        page = savedInstanceState.getInt(KEY_PAGE, 0);
    }
}
