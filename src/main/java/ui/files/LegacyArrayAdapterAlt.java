/*
 * Same pass-through ArrayAdapter subclass, handing context, layout resource and items unchanged to
 * ArrayAdapter.
 */
package ui.files;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class LegacyArrayAdapterAlt extends ArrayAdapter {
    public LegacyArrayAdapterAlt(Context context, int resource, List objects) {
        super(context, resource, objects);
    }
}
