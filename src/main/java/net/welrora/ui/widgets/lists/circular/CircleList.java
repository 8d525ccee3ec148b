package net.welrora.ui.widgets.lists.circular;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;

import net.welrora.ui.IVanishable;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Widget;

/**
 * Lays items out on a ring of radius r, turned by drags, a fading fling and an optional constant
 * base spin.
 */
public class CircleList extends Widget {

    //External members
    private Group dragArea;

    private ArrayList<Actor> items = new ArrayList<Actor>();
    private float r = 0;
    private double itemsAngle;

    //Drag help variables
    private boolean onDrag=false;
    private double dragStartAngle = 0;
    private double dragEndAngle = 0;

    //Position and velocity vars
    private double currentAngle = 0;
    private double absoluteAngle = 0;
    private double absoluteAngleOnDragStart = 0;
    private float angularDelta = 0;
    private float currentScrollPercent = 0.5f;

    /**
     * Angular speed on fling effect
     */
    private float flingV = 0;
    /**
     * The last three sampled drag speeds, newest first, averaged with flingV on release to smooth
     * out a jerky final frame.
     */
    private float[] prevFlingV = new float[3];
    private float flingTimer = 0;
    private float flingTime = 1.0f;

    /**
     * Angular speed
     */
    private float currentAngularV = 0;

    /**
     * Used to know if we must accept interaction inputs
     */
    protected boolean isActive=true;

    /**
     * Degrees per frame are baseSpeed * 360, added to the angle each frame, so 0.01 gives 3.6
     * degrees per frame when not dragging.
     */
    public float baseSpeed = 0;


    public static class CircleListStyle extends Widget.WidgetStyle {
        public Button.ButtonStyle buttons [];
        public float radius = 300;
        public double itemsAngle = 40;
        public float baseSpeed = 0;
    }

    public CircleList(String style_resource_name) {
        this(Assets.getSkin().get(style_resource_name, CircleListStyle.class));
    }

    public CircleList(CircleListStyle style) {
        super(style);
        baseSpeed = style.baseSpeed;
        setDrawOutsideBounds(true);
        setRadius(style.radius);
        setItemsAngle(style.itemsAngle);
        // Must come after setRadius, because the drag area bounds and the touch ring are built
        // from r.
        createDragArea();
        if (style.buttons!=null){
            addButtons(style.buttons);
        }
    }

    public float getRadius() {
        return r;
    }

    public void setRadius(float r) {
        this.r = r;
    }

    public void setItemsAngle(double itemsAngle) {
        this.itemsAngle = itemsAngle;
    }

    public void addItem(Actor item) {
        items.add(item);
        addActor(item);
    }

    public void addButton(Button.ButtonStyle bs) {
        addItem(new Button (bs){
            @Override
            protected boolean onClick() {

                // The button's own handling comes first; the list only hears clicks the button did
                // not consume.
                if (!super.onClick()){
                    return CircleList.this.onButtonClick(getTag());
                }
                else return true;
            }
        });
    }

    public void addButtons(Button.ButtonStyle [] bs) {
        for (Button.ButtonStyle buttonStyle:bs) {
            addButton(buttonStyle);
        }
    }

    //If return true--> stop propagation
    protected boolean onButtonClick(String tag) {
        return true;
    }

    private void createDragArea() {
        dragArea = new Group();
        dragArea.setBounds(-r, -r, 2 * r, 2 * r);

        addListener(new InputListener() {

            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                float distance=(float) Math.sqrt(x*x+y*y);
                // Only touches inside a band 40 units either side of the ring start a drag, so r =
                // 300 accepts distances 260 to 340.
                if (distance> r +40 || distance< r -40) {
                    return false;
                }
                onDrag = true;
                // atan2(x, y) is used with its arguments swapped, so angles are measured from the
                // +y axis, not the +x axis.
                dragStartAngle = Math.toDegrees(Math.atan2(x, y));
                dragEndAngle = dragStartAngle;
                absoluteAngleOnDragStart = absoluteAngle;
                return true;
            }

            public void touchDragged(InputEvent e, float x, float y, int pointer) {
                // atan2 wraps between +180 and -180 at the bottom of the ring, so the new angle is
                // taken by whole turns to the one nearest the last, keeping the drag continuous.
                double angle = Math.toDegrees(Math.atan2(x, y));
                dragEndAngle = angle + 360 * Math.round((dragEndAngle - angle) / 360);
            }

            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                onDrag = false;
                // The fling starts at full strength and decays over flingTime seconds.
                flingTimer = flingTime;
                absoluteAngleOnDragStart= absoluteAngle;
                dragStartAngle = 0;
                dragEndAngle = 0;

                // Averages the last four speed samples into the release speed.
                flingV=(flingV+prevFlingV[0]+prevFlingV[1]+prevFlingV[2])/4;
            }


        });
    }

    public void act(float delta) {
        super.act(delta);

        if (!isActive){
            return;
        }

        double prevAbsoluteAngle = absoluteAngle;
        if (onDrag) {
            // The drag is tracked relative to where it started, so the list never jumps when the
            // drag begins.
            absoluteAngle = absoluteAngleOnDragStart+dragEndAngle - dragStartAngle;
        } else if (flingTimer > 0) {
            flingTimer-=delta;
            if (flingTimer<0){
                flingTimer=0;
            }
            // The fling fades quadratically: at half the time left, the speed is a quarter of
            // flingV.
            float f=flingTimer / flingTime;
            absoluteAngle+=flingV*f*f* delta;
        }

        angularDelta = (float) (absoluteAngle - prevAbsoluteAngle);

        currentAngle += angularDelta;
        if (!onDrag) {
            // The base spin goes only into the drawn angle, so it never affects scroll percent or
            // the fling speed samples.
            currentAngle += baseSpeed * 360;
        }


        //Calculate current speed
        currentAngularV = angularDelta / delta;
        //Get "pick speed" to use on fling
        if (onDrag) {
            prevFlingV[2] = prevFlingV[1];
            prevFlingV[1] = prevFlingV[0];
            prevFlingV[0] = flingV;
            // flingV keeps the live drag speed until release, when it becomes the fling speed.
            flingV = currentAngularV;
        }

        //Calculate linear x value
        float turns = angularDelta / 360.0f;
        float remaining;
        if (angularDelta > 0) {
            // The step shrinks as the value nears the end it is moving towards, so the percent
            // approaches 0 or 1 but never crosses them for steps under one full turn.
            remaining = 1 - currentScrollPercent;
        } else {
            remaining = currentScrollPercent;
        }
        currentScrollPercent += turns * remaining * remaining;


        //skip non visible items
        float angle = cleanAngle((float) currentAngle);
        float emptyArc;
        // The empty arc not filled by items; 9 items at 40 degrees leave 0, and more items make it
        // negative.
        emptyArc = (float) (360.0f - itemsAngle * items.size());

        // When the angle enters the empty arc centred on 270 degrees, it jumps across it in the
        // direction of motion, base spin included, so no item rests in the gap.
        if (angle > 270 - emptyArc/2 && angle < 270 + emptyArc/2) {
            if (angularDelta + (onDrag ? 0 : baseSpeed * 360) > 0) {
                currentAngle += emptyArc;
            } else {
                currentAngle -= emptyArc;
            }

        }

        updateItemsPositions();

    }

    /**
     * Place every item on the circle, starting from the current angle
     */
    private void updateItemsPositions() {
        float angle;
        angle= (float) currentAngle;
        for (int i = 0; i < items.size(); i++) {
            Actor item = items.get(i);
            //Place item i  in current angle plus its angle
            angle =cleanAngle((float) (angle + itemsAngle));

            //skip non visible items
            float emptyArc = (float) (360.0f - itemsAngle * items.size());
            // Items that would land in the empty arc are pushed past it, mirroring the skip in
            // act.
            if (angle > 270 - emptyArc/2 && angle < 270 + emptyArc/2) {
                angle+= emptyArc;
            }
            setItemPosition(item, angle);
        }
    }

    /**
     * Place an item on the circle and notify it of its angle if it is a circular list item
     *
     * @param angle the angle to set
     */
    private void setItemPosition(Actor item, float angle) {

        // With x negated, 0 degrees is on the left and angles grow clockwise, placing 270 degrees
        // at the bottom of the ring.
        float x = (float) (-r * Math.cos(Math.toRadians(angle)));
        float y = (float) (r * Math.sin(Math.toRadians(angle)));
        // Centres the item on its point on the ring.
        item.setPosition(x - item.getWidth() / 2, y - item.getHeight() / 2);

        //If is a circular list item, notify the current angle
        if (item instanceof ICircularListItem) {
            ((ICircularListItem)item).setCurrentAngle(angle);
        }

    }

    public void stopMovement() {
        // Clears only the fling; the base spin and any drag still in progress keep going.
        flingV = 0;
        flingTimer = 0;
    }

    public void resetScrollPosition(){
        currentScrollPercent=0.5f;
    }

    /**
     * Return the percent [0,1] of the HORIZONTAL scroll
     * @return Value between 0 and 1, being 0.5 the default position
     */
    public float getScrollPercentX() {
        return currentScrollPercent;
    }

    /**
     * Return the percent [0,1] of the VERTICAL scroll.This scroll does not exists in circular items, returns always 0
     * @return zero, the default position
     */
    public float getScrollPercentY() {
        return 0;
    }

    /**
     * Return the current speed of rotation in degrees
     * @return the current angular speed
     */
    public float getAngularSpeed() {
        return currentAngularV;
    }

    @Override
    public void layout() {
        super.layout();

    }

    @Override
    public void vanish(float time) {
        // Stops all further movement and input handling; nothing here ever sets it back to true.
        isActive=false;
        for (Actor item:getChildren()){
            if (item instanceof IVanishable){
                ((IVanishable)item).vanish(time);
            }
        }

    }

    /**
     * Clean angle between 0- 360.
     */
    private float cleanAngle(float angle) {

        // Loops, so very large angles take many steps; 360 itself is left as it is.
        while (angle > 360) {
            angle -= 360;
        }
        while (angle < 0) {
            angle += 360;
        }
        return angle;
    }
}
