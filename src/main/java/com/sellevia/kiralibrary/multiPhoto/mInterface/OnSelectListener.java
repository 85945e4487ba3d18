/*
 * Callback interface that reports the index of the item that was selected.
 */
package com.sellevia.kiralibrary.multiPhoto.mInterface;

public interface OnSelectListener {

    void onSelect(int position);

}
