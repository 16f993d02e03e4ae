/*
 * Listener for color changes in the picker. Each change is written straight into SendBleActivity's
 * screensaverColor, where the confirm listener later converts and sends it. The previous color is
 * shown in the picker's old-color center.
 */
package com.melrenia.fitlive;

import com.larswerkman.holocolorpicker.ColorPicker;

class ColorPickerListener implements ColorPicker.OnColorChangedListener {
    final SendBleActivity activity;
    final ColorPicker picker;

    ColorPickerListener(SendBleActivity sendBleActivity, ColorPicker colorPicker) {
        activity = sendBleActivity;
        picker = colorPicker;
    }

    @Override
    public void onColorChanged(int color) {
        picker.setOldCenterColor(picker.getColor());
        activity.screensaverColor = color;
    }
}
