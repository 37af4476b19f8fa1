/*
 * Showcase-view target that holds a toolbar and a drawable given to its constructor; getPoint
 * returns null instead of a position derived from them.
 */
package com.wellerex.android.models.showcaseviews;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;

public class ToolbarActionItemTarget implements Target {

    private Toolbar toolbar;
    private Drawable drawable;

    public ToolbarActionItemTarget(Toolbar toolbar, Drawable drawable) {
        this.toolbar = toolbar;
        this.drawable = drawable;
    }

    @Override
    public Point getPoint() {
        return null;
    }

}
