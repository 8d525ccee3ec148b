/*
 * ItemsPage passes itself to these methods once its show or hide animation time has elapsed.
 */
package net.welrora.ui.widgets.lists.paged;

public interface IPageAnimationCallback {
    void onShowEnd(ItemsPage item);
    void onHideEnd(ItemsPage item);
}
