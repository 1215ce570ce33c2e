// Stand-in for the old support library's ViewCompat, which no registry here serves: only the two
// calls that materialloadingprogressbar's CircleProgressBar makes, handed on to the View itself.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {
    /**
     * Unlike ViewCompat, no API-level check: View.setElevation needs API 21.
     */
    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
