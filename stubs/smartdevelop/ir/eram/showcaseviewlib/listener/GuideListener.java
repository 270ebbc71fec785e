package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

/**
 * Stand-in for the guide view library's listener: told when a guide is dismissed.
 */
public interface GuideListener {
    void onDismiss(View view);
}
