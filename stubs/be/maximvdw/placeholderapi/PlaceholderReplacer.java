package be.maximvdw.placeholderapi;

/**
 * Stand-in for MVdWPlaceholderAPI's PlaceholderReplacer (not the real plug-in): gives a placeholder's value.
 */
public interface PlaceholderReplacer {
	String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
