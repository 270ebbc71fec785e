package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * Stand-in for the guide view library's text position. Without one, the text goes below the
 * target, or above it when the target sits in the lower half of the screen.
 */
public enum Gravity {
    center
}
