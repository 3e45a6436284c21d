/*
 * Stand-in for NoviceGuide (com.zj.lib.noviceguide), which no registry here serves: a guide is a dimmed
 * overlay over the activity with a layout that points at the focus view; the view with the pass id moves
 * on to the next guide of the set.
 */
package com.zj.lib.noviceguide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NoviceGuide {

    public interface DecorateInflate {
        void onInflate(View guideView, View focusView);
    }

    final Context context;
    final View focusView;
    final Activity relyActivity;
    final int passId;
    final int layoutId;
    final DecorateInflate decorateInflate;
    private FrameLayout overlay;

    NoviceGuide(Builder builder) {
        context = builder.context;
        focusView = builder.focusView;
        relyActivity = builder.relyActivity;
        passId = builder.passId;
        layoutId = builder.layoutId;
        decorateInflate = builder.decorateInflate;
    }

    void show(final Runnable onPass) {
        final ViewGroup decor = (ViewGroup) relyActivity.getWindow().getDecorView();
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0xAA000000);
        overlay.setClickable(true);
        View guide = LayoutInflater.from(context).inflate(layoutId, overlay, false);
        overlay.addView(guide);
        if (decorateInflate != null) {
            decorateInflate.onInflate(guide, focusView);
        }
        View pass = guide.findViewById(passId);
        (pass != null ? pass : overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                onPass.run();
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private View focusView;
        private Activity relyActivity;
        private int passId;
        private int layoutId;
        private DecorateInflate decorateInflate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder focusView(View focusView) {
            this.focusView = focusView;
            return this;
        }

        public Builder setRadius(float radius) {
            return this;
        }

        public Builder setRelyActivity(Activity activity) {
            this.relyActivity = activity;
            return this;
        }

        public Builder setPassId(int passId) {
            this.passId = passId;
            return this;
        }

        public Builder setLayout(int layoutId, DecorateInflate decorateInflate) {
            this.layoutId = layoutId;
            this.decorateInflate = decorateInflate;
            return this;
        }

        public NoviceGuide build() {
            return new NoviceGuide(this);
        }
    }
}
