package com.pelrario.pregnancyscannerprank;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/*
 * Clicks a button by its label, as the user does.
 */
class Buttons {

    static void click(Activity activity, int labelId) {
        ArrayList<View> found = new ArrayList<View>();
        // The match ignores case and also accepts labels that merely contain the text.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(labelId), View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked. With no match this throws.
        found.get(0).performClick();
    }
}
