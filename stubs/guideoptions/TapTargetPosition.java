package guideoptions;

/**
 * Stand-in for the tap-target guide library's text position. Without one, the text goes below the
 * target, or above it when the target sits in the lower half of the screen.
 */
public enum TapTargetPosition {
    center
}
