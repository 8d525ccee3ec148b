package net.welrora.ui.widgets.lists.paged;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a grid of columns by rows wrappers; all wrappers sit in one group so the whole page
 * can slide as a unit.
 */
public class ItemsPage extends WidgetGroup {

    /**
     * Items in the page
     */
    private List<Actor> items;

    /**
     * Animation when the page enters the screen
     */
    public PageAnimation showAnimation = PageAnimation.SlideH;

    /**
     * Animation when the page goes out of the screen
     */
    public PageAnimation hideAnimation = PageAnimation.SlideH;

    /**
     * Number of columns in pages layout
     */
    private int columns = 1;

    /**
     * Number of rows in pages layout
     */
    private int rows = 1;


    /**
     * Animation time for slide animations between pages
     */
    private float slideTime = 0.35f;
    /**
     * Animation time for card flip animation
     */
    private float cardFlipTime = 0.5f;

    /**
     * Animation time slide for each item, used in async actions
     */
    private float slideAsyncTime = 0.25f;

    /**
     * Delay between slide start for each item, this time is added to a random duration, used in async actions
     */
    private float slideAsyncDelay = 0.25f;

    /**
     * Callback interface to notify events in all scroll list
     */
    private IPageAnimationCallback animationCallback;

    private Group wrappersGroup;
    private Group[] itemWrappers;


    public ItemsPage(float width, float height, int columns, int rows, IPageAnimationCallback animation_callback) {
        setSize(width, height);
        this.columns = columns;
        this.rows = rows;
        this.animationCallback = animation_callback;

        int i, j;
        wrappersGroup = new Group();
        wrappersGroup.setBounds(0, 0, width, height);
        addActor(wrappersGroup);



        // One wrapper per cell, indexed row-major: with 3 columns, row 1 column 2 is index 5.
        itemWrappers = new Group[getItemsPerPage()];

        for (j = 0; j < rows; j++) {
            for (i = 0; i < columns; i++) {
                int index = j * columns + i;
                itemWrappers[index] = new Group();
                wrappersGroup.addActor(itemWrappers[index]);

            }

        }

    }

    @Override
    public void layout() {
        super.layout();


        int i, j;
        for (j = 0; j < rows; j++) {
            for (i = 0; i < columns; i++) {

                int index = j * columns + i;
                // Cell sizes come from the current page size; items added by setItems before
                // layout are centred again below in their resized cells.
                itemWrappers[index].setSize(getWidth() / columns, getHeight() / rows);
                //First row is placed at the top
                itemWrappers[index].setPosition((int) (itemWrappers[index].getWidth() * i), (int) (itemWrappers[index].getHeight() * (rows - 1 - j)));
                for (Actor citem : itemWrappers[index].getChildren()) {
                    centerInCell(citem, itemWrappers[index]);
                }
            }
        }
    }

    /**
     * Centres an item in its cell, on whole pixels.
     */
    private static void centerInCell(Actor item, Group cell) {
        item.setPosition((int) ((cell.getWidth() - item.getWidth()) / 2), (int) ((cell.getHeight() - item.getHeight()) / 2));
    }

    public void setAnimations(PageAnimation animation) {
        setAnimations(animation, animation);
    }

    public void setAnimations(PageAnimation show, PageAnimation hide) {
        showAnimation = show;
        hideAnimation = hide;
    }

    /**
     * Get the number of items per page in current scroll list
     */
    public int getItemsPerPage() {
        return columns * rows;
    }

    /**
     * Set items list
     */
    public void setItems(List<Actor> items) {
        // Disposes the previous items first; the new list is kept by reference, not copied.
        clearItems();
        this.items = items;
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                int index = j * columns + i;
                // Items beyond the grid are ignored, and an empty list leaves the page blank.
                if (items.size() > index) {
                    Actor citem = items.get(index);
                    itemWrappers[index].addActor(citem);
                    // Centres the item in its cell using the wrapper size set in the last layout.
                    centerInCell(citem, itemWrappers[index]);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Add an ended action to the and of "walkTime" time to notify the event
     */
    private void callShowEndsIn(float walkTime) {
        addAction(Actions.sequence(Actions.delay(walkTime), new Action() {
            // The done flag makes the callback fire only once; the action then reports itself
            // finished on the next frame.
            boolean done = false;

            @Override
            public boolean act(float delta) {
                if (done) {
                    return true;
                }
                animationCallback.onShowEnd(ItemsPage.this);
                done = true;
                return false;
            }
        }));
    }


    private void callHideEndsIn(float walkTime) {
        addAction(Actions.sequence(Actions.delay(walkTime), new Action() {
            boolean done = false;

            @Override
            public boolean act(float delta) {
                if (done) {
                    return true;
                }
                animationCallback.onHideEnd(ItemsPage.this);
                done = true;
                return false;
            }
        }));
    }

    /**
     * Make the page visible with some animation
     *
     * @param direction if true (next), the animation makes the page come from the right (or the top)
     */
    public void show(boolean direction) {
        // Cells start from their home place and full scale, whatever the last hide left them at.
        layout();
        for (Actor item : itemWrappers) {
            item.setScale(1);
        }
        switch (showAnimation) {
            case SlideH:
                showSlideH(direction);
                break;
            case SlideV:
                showSlideV(direction);
                break;
            case SlideAsyncH:
                showSlideAsyncH(direction);
                break;
            case SlideAsyncV:
                showSlideAsyncV(direction);
                break;
            case CardFlipH:
                showCardFlipH(direction);
                break;
            case CardFlipV:
                showCardFlipV(direction);
                break;
            default:
                showSlideH(direction);
                break;
        }
    }

    /**
     * Hide the page with some animation
     *
     * @param direction if true (next), the animation makes the items go to the left
     */
    public void hide(boolean direction) {
        switch (hideAnimation) {
            case SlideH:
                hideSlideH(direction);
                break;
            case SlideV:
                hideSlideV(direction);
                break;
            case SlideAsyncH:
                hideSlideAsyncH(direction);
                break;
            case SlideAsyncV:
                hideSlideAsyncV(direction);
                break;
            case CardFlipH:
                hideCardFlipH(direction);
                break;
            case CardFlipV:
                hideCardFlipV(direction);
                break;
            default:
                hideSlideH(direction);
                break;
        }
    }


    /**
     * Set the page status between active/disabled
     */
    public void setDisabled(boolean disabled) {
        // Enabling a page also moves it back home, undoing any offset left by a finished slide.
        setVisible(!disabled);

        if (!disabled) {
            wrappersGroup.setPosition(0, 0);
        }

    }

    /**
     * Remove items on the page, and free each item if is a disposable object
     */
    public void clearItems() {

        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {

                int index = j * columns + i;
                // Only the first child of each wrapper is disposed, because setItems places one
                // item per wrapper.
                if (itemWrappers[index].getChildren().size > 0 && itemWrappers[index].getChildren().get(0) instanceof Disposable) {
                    ((Disposable) itemWrappers[index].getChildren().get(0)).dispose();
                }
                itemWrappers[index].clearChildren();
            }
        }
    }


    /**
     * Show animation: The page came from left or right. Serial actions
     */
    private void showSlideH(boolean direction) {
        setVisible(true);
        if (direction) {
            // direction true brings the page in from the right; false brings it in from the left.
            wrappersGroup.setPosition(getWidth(), 0);
        } else {
            wrappersGroup.setPosition(-getWidth(), 0);
        }
        wrappersGroup.addAction(Actions.moveTo(0, 0, slideTime));
        callShowEndsIn(slideTime);
    }

    /**
     * Hide animation: The page goes towards left or right. Serial actions
     */
    private void hideSlideH(boolean direction) {
        // Starts from the home position so a slide interrupted part way does not stack offsets.
        wrappersGroup.setPosition(0, 0);
        if (direction) {
            wrappersGroup.addAction(Actions.moveTo(-getWidth(), 0, slideTime));
        } else {
            wrappersGroup.addAction(Actions.moveTo(getWidth(), 0, slideTime));
        }
        callHideEndsIn(slideTime);
    }

    /**
     * Show animation: The page came from top or bottom. Serial actions
     */
    private void showSlideV(boolean direction) {
        setVisible(true);
        if (direction) {
            wrappersGroup.setPosition(0, getHeight());
        } else {
            wrappersGroup.setPosition(0, -getHeight());
        }
        wrappersGroup.addAction(Actions.moveTo(0, 0, slideTime));
        callShowEndsIn(slideTime);
    }

    /**
     * Hide animation: The page goes towards top or bottom. Serial actions
     */
    private void hideSlideV(boolean direction) {
        wrappersGroup.setPosition(0, 0);
        if (direction) {
            wrappersGroup.addAction(Actions.moveTo(0, -getHeight(), slideTime));
        } else {
            wrappersGroup.addAction(Actions.moveTo(0, getHeight(), slideTime));
        }
        callHideEndsIn(slideTime);
    }

    /**
     * Show animation: Each item grows horizontally from its center after a short delay
     */
    private void showCardFlipH(boolean direction) {
        setVisible(true);
        wrappersGroup.setPosition(0, 0);
        for (Actor item : itemWrappers) {
            item.setOriginX(item.getWidth() / 2);
            item.setScaleX(0);
            // Half the time is spent waiting while the hiding page shrinks, and half is spent
            // growing, so the total matches cardFlipTime.
            item.addAction(Actions.sequence(Actions.delay(cardFlipTime / 2), Actions.scaleTo(1, 1, cardFlipTime / 2)));
        }
        callShowEndsIn(cardFlipTime);
    }

    /**
     * Hide animation: Each item shrinks horizontally towards its center
     */
    private void hideCardFlipH(boolean direction) {
        wrappersGroup.setPosition(0, 0);
        for (Actor item : itemWrappers) {
            item.setOriginX(item.getWidth() / 2);
            // Only the first half of cardFlipTime is animated; the hide callback still waits the
            // full time.
            item.addAction(Actions.scaleTo(0, 1, cardFlipTime / 2));
        }
        callHideEndsIn(cardFlipTime);
    }

    /**
     * Show animation: Each item grows vertically from its center after a short delay
     */
    private void showCardFlipV(boolean direction) {
        setVisible(true);
        wrappersGroup.setPosition(0, 0);
        for (Actor item : itemWrappers) {
            item.setOriginY(item.getHeight() / 2);
            item.setScaleY(0);
            item.addAction(Actions.sequence(Actions.delay(cardFlipTime / 2), Actions.scaleTo(1, 1, cardFlipTime / 2)));
        }
        callShowEndsIn(cardFlipTime);
    }

    /**
     * Hide animation: Each item shrinks vertically towards its center
     */
    private void hideCardFlipV(boolean direction) {
        wrappersGroup.setPosition(0, 0);
        for (Actor item : itemWrappers) {
            item.setOriginY(item.getHeight() / 2);
            item.addAction(Actions.scaleTo(1, 0, cardFlipTime / 2));
        }
        callHideEndsIn(cardFlipTime);
    }

    /**
     * Show animation: The page came from left or right. Async actions
     */
    private void showSlideAsyncH(boolean direction) {
        setVisible(true);
        wrappersGroup.setPosition(0, 0);

        float direction_multiplier = getWidth();
        if (!direction) {
            direction_multiplier = -direction_multiplier;
        }
        for (Actor item : itemWrappers) {
            float finalx = item.getX();
            // Each cell is offset one page width and slides back to its own x, so the grid keeps
            // its layout.
            item.setX(finalx + direction_multiplier);
            float delay=slideAsyncDelay;

            // The start delay is random between delay and 2 * delay, so cells arrive out of step;
            // the callback covers the worst case.
            item.addAction(Actions.sequence(Actions.delay(delay + (float) Math.random() * delay), Actions.moveTo(finalx, item.getY(), slideAsyncTime)));

        }

        callShowEndsIn(2 * slideAsyncDelay + slideAsyncTime);
    }


    /**
     * Hide animation: The page goes towards left or right. Async actions
     */
    private void hideSlideAsyncH(boolean direction) {
        wrappersGroup.setPosition(0, 0);

        float direction_multiplier = -getWidth();
        if (!direction) {
            direction_multiplier = -direction_multiplier;
        }
        float delay=slideAsyncDelay;
        for (Actor item : itemWrappers) {
            // The hide delay is random between 0 and delay, shorter than on show; 2 * delay in the
            // callback leaves spare time.
            item.addAction(Actions.sequence(Actions.delay(delay * (float) Math.random()), Actions.moveTo(item.getX() + direction_multiplier, item.getY(), slideAsyncTime)));
        }
        // With the defaults this is 2 * 0.25 + 0.25 = 0.75 seconds.
        callHideEndsIn(2 * delay + slideAsyncTime);
    }

    /**
     * Show animation: The page came from top or bottom. Async actions
     */
    private void showSlideAsyncV(boolean direction) {
        setVisible(true);
        wrappersGroup.setPosition(0, 0);

        float direction_multiplier = getHeight();
        if (!direction) {
            direction_multiplier = -direction_multiplier;
        }
        for (Actor item : itemWrappers) {
            float finaly = item.getY();
            item.setY(finaly + direction_multiplier);
            float delay=slideAsyncDelay;

            item.addAction(Actions.sequence(Actions.delay(delay + (float) Math.random() * delay), Actions.moveTo(item.getX(), finaly, slideAsyncTime)));

        }
        callShowEndsIn(2 * slideAsyncDelay + slideAsyncTime);
    }

    /**
     * Hide animation: The page goes towards top or bottom. Async actions
     */
    private void hideSlideAsyncV(boolean direction) {
        wrappersGroup.setPosition(0, 0);
        float direction_multiplier = -getHeight();
        if (!direction) {
            direction_multiplier = -direction_multiplier;
        }
        float delay=slideAsyncDelay;

        for (Actor item : itemWrappers) {
            item.addAction(Actions.sequence(Actions.delay(delay * (float) Math.random()), Actions.moveTo(item.getX(), item.getY() + direction_multiplier, slideAsyncTime)));
        }
        callHideEndsIn(2 * delay + slideAsyncTime);
    }


    public List<Actor> getItems() {
        // Never returns null: before setItems it makes and keeps an empty list.
        if (items == null) {
            items = new ArrayList<Actor>();
        }
        return items;
    }


    /**
     * Animation types for Pages
     *
     */
    public static enum PageAnimation {
        SlideH, SlideV, SlideAsyncH, SlideAsyncV, CardFlipH, CardFlipV
    }


}
