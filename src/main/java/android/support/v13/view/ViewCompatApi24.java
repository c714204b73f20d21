/*
 * Forwards drag-and-drop calls to the View methods of the same name, which exist only from API 24,
 * so callers must check the platform version before they reach this class.
 */
package android.support.v13.view;

import android.content.ClipData;
import android.view.View;

/**
 * Android N drag-and-drop calls, straight onto View's own methods.
 */
class ViewCompatApi24 {
    public static boolean startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
        return view.startDragAndDrop(data, shadowBuilder, myLocalState, flags);
    }

    public static void cancelDragAndDrop(View view) {
        view.cancelDragAndDrop();
    }

    public static void updateDragShadow(View view, View.DragShadowBuilder shadowBuilder) {
        view.updateDragShadow(shadowBuilder);
    }
}
