/*
 * Forms a tree of card controllers: each instance built with a parent adds itself to that parent's
 * set. Every lifecycle or net-change call on a node loops over its children, who forward to
 * theirs, so one call on the root walks the whole tree. A subclass that overrides one of these
 * methods without calling super cuts off its own children.
 */
package com.quavolin.android.closureLib.half.CompositeInterface;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Composite node of the half-screen detail: the detail fragment is the root and each card
 * controller registers under it, so a lifecycle or event call on the root reaches every card.
 */
public abstract class AlbumCompositeInterface extends AlbumHalfPositionInterface {
    /**
     * A HashSet keeps a controller added twice only once, and visits children in no fixed order,
     * so no card may rely on another's callback running first.
     */
    private Set<AlbumCompositeInterface> subList = new HashSet<>();

    /** A null parent makes this a root. */
    public AlbumCompositeInterface(Context context, AlbumCompositeInterface parent) {
        // Registers during construction, so the parent holds this before the subclass constructor
        // has finished.
        if (parent != null) parent.addSubLifeCycleController(this);
    }

    public void addSubLifeCycleController(AlbumCompositeInterface albumCompositeInterface) {
        subList.add(albumCompositeInterface);
    }

    /**
     * Every child gets the same bundle.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (AlbumCompositeInterface aci : subList) {
            aci.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onStart();
        }
    }

    public void onResume() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onResume();
        }
    }

    public void onPause() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onPause();
        }
    }

    public void onStop() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onStop();
        }
    }

    public void onDestroy() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onDestroy();
        }
    }

    public void onNetChange() {
        for (AlbumCompositeInterface aci : subList) {
            aci.onNetChange();
        }
    }
}
