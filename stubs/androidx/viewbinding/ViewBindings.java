package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for view binding's child lookup (androidx.viewbinding is not served here): finds the view
 * with the given id under the root, depth first, or returns null.
 */
public class ViewBindings {
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child.getId() == id ? child : findChildViewById(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
