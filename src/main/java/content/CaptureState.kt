package content

/** True from the start of a screen capture until the screen content screen is left. */
object CaptureState {
    @JvmField
    var active = false
}
