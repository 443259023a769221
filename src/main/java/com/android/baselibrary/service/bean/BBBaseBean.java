/*
 * Marker type that makes implementing beans Java-serializable without adding any members.
 */
package com.android.baselibrary.service.bean;

import java.io.Serializable;

public interface BBBaseBean extends Serializable {
}
