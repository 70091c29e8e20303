// Stands in for BoomMenu's OnBMClickListener: told which menu entry was chosen.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {

    void onBoomButtonClick(int index);
}
