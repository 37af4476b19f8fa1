package com.wellerex.android.services;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.wellerex.android.R;
import com.wellerex.android.interfaces.GenerateScreenListener;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.modules.summary.SummaryViewController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a session's summary card into a PNG file and opens the share chooser with it.
 */
public class ScreenshotGeneratorService implements GenerateScreenListener {

    private static final int CARD_WIDTH_PX = 720;
    private static final String SHARED_FOLDER = "shared";

    private final Activity activity;

    public ScreenshotGeneratorService(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void generateScreen(MeasurementSession measurementSession) {
        View card = LayoutInflater.from(activity).inflate(R.layout.fragment_summary, null, false);
        SummaryViewController.bind(card, measurementSession, activity);
        card.findViewById(R.id.btnSummaryShare).setVisibility(View.GONE);
        card.findViewById(R.id.btnSummaryClose).setVisibility(View.GONE);
        card.measure(View.MeasureSpec.makeMeasureSpec(CARD_WIDTH_PX, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(card.getMeasuredWidth(), Math.max(1, card.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        card.draw(canvas);
        File folder = new File(activity.getCacheDir(), SHARED_FOLDER);
        File file = new File(folder, "session-" + measurementSession.getUuid() + ".png");
        try {
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_title)));
    }
}
