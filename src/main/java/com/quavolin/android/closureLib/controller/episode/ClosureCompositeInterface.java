/*
 * Fans lifecycle and app-event callbacks out through a tree of controllers. Each controller
 * registers itself with its parent when constructed, and every callback here only forwards to its
 * registered children, which forward to theirs in turn. A child is notified only if any override
 * in its parent calls super.
 */
package com.quavolin.android.closureLib.controller.episode;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public abstract class ClosureCompositeInterface<T extends ClosureCompositeInterface> extends ClosurePositionInterface {
    /**
     * A HashSet keeps no order, so siblings receive each callback in an unspecified order, and
     * registering the same instance twice keeps a single entry.
     */
    private Set<ClosureCompositeInterface> subList = new HashSet<>();

    public ClosureCompositeInterface(Context context, T parent) {
        // A null parent makes this a root. Registration runs before the subclass constructor body,
        // so the parent already holds a child that is not fully built.
        if (parent != null) parent.addSubLifeCycleController(this);
    }

    public void addSubLifeCycleController(ClosureCompositeInterface albumCompositeInterface) {
        subList.add(albumCompositeInterface);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ClosureCompositeInterface cci : subList) {
            cci.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onStart();
        }
    }

    public void onResume() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onResume();
        }
    }

    public void onPause() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onPause();
        }
    }

    public void onStop() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onStop();
        }
    }

    public void onDestroy() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onDestroy();
        }
    }

    /**
     * Non-lifecycle events use the same forwarding and do not check lifecycle state, so a child
     * receives them even after onPause or onStop.
     */
    public void onChangeVideoInAlbum() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onChangeVideoInAlbum();
        }
    }

    public void onNetChange() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onNetChange();
        }
    }

    public void onConfigurationChanged() {
        for (ClosureCompositeInterface cci : subList) {
            cci.onConfigurationChanged();
        }
    }

}
