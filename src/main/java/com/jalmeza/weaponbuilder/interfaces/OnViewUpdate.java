package com.jalmeza.weaponbuilder.interfaces;

import com.jalmeza.weaponbuilder.view.Image;

/**
 * Told by ImageHandlerView which image a touch has just selected.
 */
public interface OnViewUpdate {
    /**
     * The name starts with a capital O; implementing methods must match it exactly.
     */
    void OnUpdate(Image image);
}
