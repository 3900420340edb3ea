package helper

import device.BlurUtils as DeviceBlur

/** Blur state read by the quick view card. */
object BlurUtils {
    /** True while window blur ("enable_window_bg_blur") is off; the card then does not slide. */
    @JvmStatic
    val isDisabled: Boolean
        get() = DeviceBlur.dialogStyle() == 0
}
