/*
 * Plays matching scale-and-fade animations on a dialog's root view. in_anim starts the view
 * transparent at 80% size and grows it to full, while out_anim reverses that and dismisses the
 * dialog only after the animation ends.
 */
package cib.org.geteasymoney.UEinstruments;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Entrance and exit animations for the custom dialogs' root views.
 */
public class animations {

    /**
     * Fades and scales the view in over 300 ms.
     */
    public void in_anim(Activity activ, View view) {
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300);
    }

    /**
     * Fades and scales the view out over 300 ms, then dismisses the dialog.
     */
    public void out_anim(Activity activ, View view, final Dialog dialog) {
        // Dismissing in the end action keeps the dialog on screen until the fade-out has finished.
        view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
