/*
 * Groups SwitchButtons so that selecting one by click clears the others, like radio buttons. Each
 * added button reports its changes here. When one becomes selected, its tag goes to onSelection
 * and every other button is deselected through setSelected, which does not notify back.
 */
package net.welrora.ui.widgets;

import java.util.ArrayList;

public class SwitchButtonsGroup extends Widget implements SwitchButton.SwitchButtonListener {

    private ArrayList<SwitchButton> buttons = new ArrayList<>();


    public SwitchButtonsGroup(WidgetStyle style) {
        super(style);
    }

    public void addButton(SwitchButton button) {
        buttons.add(button);
        button.setChangeListener(this);
        addActor(button);
    }

    /**
     * Selects the button directly, without firing onSelection or clearing the others; indexes at
     * or past the count are ignored.
     */
    public void setActiveBtn(int index) {
        if (buttons.size() > index) {
            SwitchButton b = buttons.get(index);
            if (b != null) {
                b.setSelected(true);
            }
        }
    }

    public void onSwitchChange(SwitchButton btn) {
        if (btn.isSelected()) {
            onSelection(btn.getTag());

            for (SwitchButton button : buttons) {
                if (button != btn) {
                    button.setSelected(false);
                }
            }
        }
    }

    protected void onSelection(String tag) {

    }
}
