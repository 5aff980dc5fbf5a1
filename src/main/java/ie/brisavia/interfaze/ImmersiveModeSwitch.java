package ie.brisavia.interfaze;

/**
 * Turns immersive mode on or off for the screen showing a gallery. The gallery adapter calls it
 * with the new state on each photo tap.
 */
public interface ImmersiveModeSwitch {

    void toggleImmersiveMode(boolean isImmersive);
}
