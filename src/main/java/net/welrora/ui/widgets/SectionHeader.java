package net.welrora.ui.widgets;

import net.welrora.ui.assets.Assets;

/**
 * Bar of option buttons at the top of a section. The owner overrides onButtonClick to handle the
 * options; onShow and onResume are hooks for the section's show and resume.
 */
public class SectionHeader extends WidgetGroup {

    public static class SectionHeaderStyle extends WidgetGroupStyle {
    }

    private SectionHeaderStyle style;

    public SectionHeader() {
        this(Assets.getSkin().get(SectionHeaderStyle.class));
    }

    public SectionHeader(SectionHeaderStyle style) {
        super(style);
        this.style = style;
    }

    public void onShow() {
    }

    public void onResume() {
    }

    /**
     * Unchecks every option button.
     */
    public void unselectOptions() {
        // A style without buttons leaves nothing to uncheck.
        if (style.buttons == null) return;
        for (Button.ButtonStyle s : style.buttons) {
            // Only buttons that have a tag are touched, since each one is found by its tag.
            if (s.tag != null) getButtonByTag(s.tag).setChecked(false);
        }
    }
}
