/*
 * Serializable callbacks for one ad's show, click, error and close events.
 */
package com.quavolin.advertiselib.advert.KCAD;

import java.io.Serializable;

public interface KCListener extends Serializable {

    void onShow();

    void onClick();

    void onError(String code, String msg);

    void onClose();

}
