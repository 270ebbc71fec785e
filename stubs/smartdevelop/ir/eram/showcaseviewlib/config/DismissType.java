package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * Stand-in for the guide view library's dismiss type: which tap closes the guide.
 */
public enum DismissType {
    anywhere
}
