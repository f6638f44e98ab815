// Stand-in for the LuckyWheel library (not served by any registry here), written from this app's calls.
package rubikstudio.library.model;

/**
 * The library's item also has an icon.
 */
public class LuckyItem {
    public String topText;
    public int color;
}
