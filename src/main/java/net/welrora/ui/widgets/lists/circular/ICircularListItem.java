package net.welrora.ui.widgets.lists.circular;

/**
 * Use this interface to implement an CircularList canvas elements, in which the element needs to know the current angle of the circle
 *
 */
public interface ICircularListItem {
    /**
     * Called on every frame the list places the item, with an angle from cleanAngle.
     */
    public void setCurrentAngle(float angle);
}
