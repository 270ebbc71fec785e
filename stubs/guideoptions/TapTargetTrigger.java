package guideoptions;

/**
 * Stand-in for the tap-target guide library's dismiss trigger: which tap closes the guide.
 */
public enum TapTargetTrigger {
    anywhere
}
