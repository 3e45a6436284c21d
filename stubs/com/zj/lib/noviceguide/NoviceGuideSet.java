/*
 * Stand-in for NoviceGuide (com.zj.lib.noviceguide), which no registry here serves: a guide is a dimmed
 * overlay over the activity with a layout that points at the focus view; the view with the pass id moves
 * on to the next guide of the set.
 */
package com.zj.lib.noviceguide;

import java.util.ArrayList;
import java.util.List;

public class NoviceGuideSet {

    private final List<NoviceGuide> guides = new ArrayList<>();

    public void addGuide(NoviceGuide guide) {
        guides.add(guide);
    }

    public void show() {
        showFrom(0);
    }

    private void showFrom(final int index) {
        if (index < guides.size()) {
            guides.get(index).show(new Runnable() {
                @Override
                public void run() {
                    showFrom(index + 1);
                }
            });
        }
    }
}
