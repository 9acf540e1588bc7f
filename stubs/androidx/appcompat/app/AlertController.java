// Stand-in for androidx.appcompat.app.AlertController (package-private in the served appcompat):
// only its nested RecycleListView, a plain ListView that layouts inflate by class name.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {

    public static class RecycleListView extends ListView {

        public RecycleListView(Context context) {
            super(context);
        }

        /**
         * Appcompat's RecycleListView reads its padding attributes from attrs; this one ignores
         * them.
         */
        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
