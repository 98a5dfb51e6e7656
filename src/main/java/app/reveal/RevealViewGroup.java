/*
 * Lets a parent view hand its reveal manager to createReveal.
 */
package app.reveal;

public interface RevealViewGroup {
    ViewRevealManager getViewRevealManager();
}
