package com.brirolor.smarthome.page.cateye.cateyefacelist;

/**
 * Opens the face at a position of a cat-eye's face list for editing.
 */
public interface ICatEyeList {

    void onEdit(int position);
}
