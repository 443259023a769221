/*
 * Marker interface with no members; implementing it makes a bean Serializable.
 */
package com.quavolin.android.client.component.bean;

import java.io.Serializable;

public interface SerializableBaseBean extends Serializable {
}
