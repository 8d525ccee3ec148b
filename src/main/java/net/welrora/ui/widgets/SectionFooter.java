package net.welrora.ui.widgets;

import net.welrora.ui.assets.Assets;

/**
 * Bar of option buttons at the bottom; the option of the section on show is checked.
 */
public class SectionFooter extends SectionHeader {

    public static class SectionFooterStyle extends SectionHeaderStyle {
    }

    public SectionFooter() {
        this(Assets.getSkin().get(SectionFooterStyle.class));
    }

    public SectionFooter(SectionFooterStyle style) {
        super(style);
    }

    /**
     * Checks the option button tagged tag and unchecks the others.
     */
    public void selectOption(String tag) {
        // Unchecks everything first, so at most one option stays checked; a null or unknown tag
        // leaves none checked.
        unselectOptions();
        if (tag != null && getButtonByTag(tag) != null) getButtonByTag(tag).setChecked(true);
    }
}
