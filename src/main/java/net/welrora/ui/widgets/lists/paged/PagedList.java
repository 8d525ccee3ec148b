package net.welrora.ui.widgets.lists.paged;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Widget;

/**
 * List that shows its source's items a page of columns by rows at a time. Two ItemsPage instances
 * take turns: on a page change the current one animates out while the other, filled with the new
 * page, animates in. Items outside the list's rectangle are clipped.
 */
public class PagedList extends Widget implements IPageAnimationCallback {

    public static class PagedListStyle extends WidgetStyle {
        public int columns = 1;
        public int rows = 1;
        public ItemsPage.PageAnimation animation = ItemsPage.PageAnimation.SlideH;
        /**
         * Optional page buttons of the list itself.
         */
        public Button.ButtonStyle backButton, nextButton;
    }

    private PagedListStyle style;
    private IPagedContentSource source;
    private ItemsPage current, other;
    private int page = 0;
    private Button backButton, nextButton;

    public PagedList(PagedListStyle style, IPagedContentSource source) {
        super(style);
        this.style = style;
        this.source = source;
        // This clips the pages sliding in and out to the list's rectangle.
        setDrawOutsideBounds(false);

        // Both pages start at the list's current size, and layout resizes them later.
        current = new ItemsPage(getWidth(), getHeight(), style.columns, style.rows, this);
        other = new ItemsPage(getWidth(), getHeight(), style.columns, style.rows, this);
        current.setAnimations(style.animation);
        other.setAnimations(style.animation);
        addActor(current);
        addActor(other);
        // Only the current page is active at first. The other waits for the next page change.
        other.setDisabled(true);

        if (style.backButton != null) {
            backButton = new Button(style.backButton) {
                @Override
                protected boolean onClick() {
                    pageBackward();
                    return true;
                }
            };
            addActor(backButton);
        }
        if (style.nextButton != null) {
            nextButton = new Button(style.nextButton) {
                @Override
                protected boolean onClick() {
                    pageForward();
                    return true;
                }
            };
            addActor(nextButton);
        }
    }

    @Override
    public void layout() {
        super.layout();

        for (ItemsPage p : new ItemsPage[] { current, other }) {
            p.setSize(getWidth(), getHeight());
            p.layout();
            // Items stay centred in their cells
            for (Actor item : p.getItems()) {
                if (item.getParent() != null) {
                    // The offsets are truncated to whole units. For example, a cell 100 wide with
                    // an item 35 wide gives x 32.
                    item.setPosition((int) ((item.getParent().getWidth() - item.getWidth()) / 2),
                            (int) ((item.getParent().getHeight() - item.getHeight()) / 2));
                }
            }
        }
    }

    private int itemsPerPage() {
        // For example, 3 columns by 2 rows give 6 items per page.
        return style.columns * style.rows;
    }

    /**
     * Reloads the current page from the source, or the last page that still exists.
     */
    public void refresh() {
        if (source == null) return;

        // This steps back while the page no longer exists. Page 0 is always loaded, even when
        // empty.
        while (page > 0 && !source.hasPage(page, itemsPerPage())) {
            page--;
        }
        // The list is laid out before the items are set, so the page already has its size.
        validate();
        current.setItems(source.getItems(page, itemsPerPage()));
        current.setDisabled(false);
        updateButtons();
    }

    /**
     * Goes back to the first page and reloads it.
     */
    public void restart() {
        page = 0;
        refresh();
    }

    public void pageForward() {
        changePage(page + 1, true);
    }

    public void pageBackward() {
        changePage(page - 1, false);
    }

    private void changePage(int newPage, boolean next) {
        // A change is ignored while either page animates, before page 0, or past the source's last
        // page.
        if (source == null || newPage < 0 || current.hasActions() || other.hasActions() || !source.hasPage(newPage, itemsPerPage())) return;

        page = newPage;
        // The pages swap roles, and the old one is freed when its hide ends.
        ItemsPage old = current;
        current = other;
        other = old;

        validate();
        current.setItems(source.getItems(page, itemsPerPage()));
        // next gives both pages the direction of the animation.
        old.hide(next);
        current.show(next);
        updateButtons();
    }

    private void updateButtons() {
        // Checking page > 0 keeps the source from being asked for page -1.
        setBackBtnVisible(page > 0 && source.hasPage(page - 1, itemsPerPage()));
        setNextBtnVisible(source.hasPage(page + 1, itemsPerPage()));
    }

    public void setNextBtnVisible(boolean visible) {
        if (nextButton != null) nextButton.setVisible(visible);
    }

    public void setBackBtnVisible(boolean visible) {
        if (backButton != null) backButton.setVisible(visible);
    }

    @Override
    public void onShowEnd(ItemsPage item) {
    }

    @Override
    public void onHideEnd(ItemsPage item) {
        // The page that left the screen frees its items
        if (item != current) {
            item.setItems(new ArrayList<Actor>());
            item.setDisabled(true);
        }
    }

    /**
     * Frees the items of both pages.
     */
    public void disposeContent() {
        current.setItems(new ArrayList<Actor>());
        other.setItems(new ArrayList<Actor>());
    }

    public void show() {
        setVisible(true);
    }

    /**
     * Hides the list and frees its items; the next refresh loads them again.
     */
    public void hide() {
        // After this, show() displays an empty list until refresh() or restart().
        disposeContent();
        setVisible(false);
    }

    /**
     * Items of the page on screen, never null.
     */
    public List<Actor> getItems() {
        return current.getItems();
    }
}
