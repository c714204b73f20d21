/*
 * Adds drag-and-drop helpers on top of the support-v4 ViewCompat by picking, once when the class
 * loads, an implementation that matches the platform level. On Android N and later the calls go to
 * ViewCompatApi24. Earlier versions fall back to View.startDrag and ignore cancel and shadow
 * updates.
 */
package android.support.v13.view;

import android.content.ClipData;
import android.support.v4.os.BuildCompat;
import android.view.View;

public class ViewCompat extends android.support.v4.view.ViewCompat {
    /**
     * Chosen once in the static initializer and shared by every static helper; both branches
     * assign it, so it is never null after the class loads.
     */
    static ViewCompatImpl impl;
    private ViewCompat() {
    }

    public static void cancelDragAndDrop(View view) {
        impl.cancelDragAndDrop(view);
    }

    interface ViewCompatImpl {
        boolean startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags);

        void cancelDragAndDrop(View view);

        void updateDragShadow(View view, View.DragShadowBuilder shadowBuilder);
    }

    private static class Api24ViewCompatImpl implements ViewCompat.ViewCompatImpl {
        public Api24ViewCompatImpl() {
        }

        @Override
        public boolean startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
            return ViewCompatApi24.startDragAndDrop(view, data, shadowBuilder, myLocalState, flags);
        }

        @Override
        public void cancelDragAndDrop(View view) {
            ViewCompatApi24.cancelDragAndDrop(view);
        }

        @Override
        public void updateDragShadow(View view, View.DragShadowBuilder shadowBuilder) {
            ViewCompatApi24.updateDragShadow(view, shadowBuilder);
        }
    }

    private static class BaseViewCompatImpl implements ViewCompat.ViewCompatImpl {
        public BaseViewCompatImpl() {
        }

        @Override
        public boolean startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
            return view.startDrag(data, shadowBuilder, myLocalState, flags);
        }

        /**
         * Drag cancel and shadow updates only exist from API 24, so on older platforms both are
         * silent no-ops.
         */
        @Override
        public void cancelDragAndDrop(View view) {
        }

        @Override
        public void updateDragShadow(View view, View.DragShadowBuilder shadowBuilder) {
        }
    }

    static {
        // Evaluated once per process, so the chosen implementation never changes at runtime.
        if(BuildCompat.isAtLeastN()) {
            impl = new ViewCompat.Api24ViewCompatImpl();
        } else {
            impl = new ViewCompat.BaseViewCompatImpl();
        }

    }
}
