/*
 * Shows a radio search box and buttons that open the favorite, full or searched radio list by
 * going to the "radios" section with an argument array naming the mode. onButtonCreated builds the
 * text field and its background, and initSearchInput places the field over that background, again
 * on the first act after each show. act keeps the search button enabled only while the field holds
 * text. show clears the field, refreshes the favorites button and, if a radio is already playing,
 * moves to the radio player after half a second.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Image;

abstract public class RadiosSearchSection extends SectionBaseOS {

	public static class RadiosSearchSectionStyle extends SectionBase.SectionStyle {
		public TextField.TextFieldStyle searchInput;
		public Image.ImageStyle textFieldBg;
	}

	private RadiosSearchSectionStyle style;

	private Button searchBtn;
	private TextField searchInput = null;
	public Image textFieldBg;

	private boolean inputInitialized = false;

	public RadiosSearchSection(
			ScreenBase screen) {
		this(Assets.getSkin().get(RadiosSearchSectionStyle.class), screen);
	}

	public RadiosSearchSection(
			RadiosSearchSectionStyle style,
			ScreenBase screen) {

		super(style, screen);

		this.style = style;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The button is looked up on each frame until found, then cached; the enable check below
		// is skipped while either widget is missing.
		if(searchBtn == null)
			searchBtn = getButtonByTag("search");

		if (searchInput != null && searchBtn != null)
			searchBtn.setEnabled(searchInput.getText().length() > 0);

		// show resets this flag, so the field is positioned once more on the first frame after
		// each show.
		if (!inputInitialized) {
			initSearchInput();
			inputInitialized = true;
		}
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();
	}

	@Override
	protected void onButtonCreated() {
		super.onButtonCreated();

		if (style.searchInput != null) {

			searchInput = new TextField("", style.searchInput);

			if (style.textFieldBg != null) {
				textFieldBg = new Image(style.textFieldBg);
				addActor(textFieldBg);
				textFieldBg.layout();
			}

			addActor(searchInput);
			// Re-adding the search button and calling toFront puts it after the background and
			// field in draw order, so it is drawn on top of them.
			addActor(getButtonByTag("search"));
			getButtonByTag("search").toFront();
		}

		initSearchInput();
	}

	public void initSearchInput() {
		if (searchInput == null || textFieldBg == null)
			return;

		layout();
		// The field is 30 units narrower than its background and centred on it, with the centre
		// truncated to whole units.
		searchInput.setWidth(textFieldBg.getWidth() - 30);
		searchInput.setHeight(textFieldBg.getHeight());
		searchInput.setPosition((int) textFieldBg.getX(Align.center), (int) textFieldBg.getY(Align.center), Align.center);
		searchInput.setMessageText("Escriba aquí la radio que desea buscar");
	}

	@Override
	public void show() {
		super.show();

		if(screen != null && screen.getFooter() != null)
			screen.getFooter().selectOption("radios");

		if (searchInput != null) {
			searchInput.setText("");
		}

		if (ExecutionContext.getRadioHandler().isPlaying()) {
			Timer.schedule(new Timer.Task(){
				@Override
				public void run() {
					NavigationHandler.gotoSection("radio-player", SectionTransitions.SLIDE_LEFT);
				}
			}, 0.5f);
		}

		String radios = ExecutionContext.getInstance().getFavoriteRadios();

		// A string made only of separators, such as ";;", splits to an empty array and so also
		// disables the button.
		if (radios != null && !radios.isEmpty() && radios.split(";").length != 0) {
			getButtonByTag("favorite-radios").setEnabled(true);
		} else {
			getButtonByTag("favorite-radios").setEnabled(false);
		}

		initSearchInput();
		inputInitialized = false;
	}

	@Override
	protected boolean onButtonClick(String tag) {
		if (tag.equals("favorite-radios")) {
			NavigationHandler.gotoSection("radios", new String[]{"fav"});
			return true;
		}
		if (tag.equals("all-radios")) {
			NavigationHandler.gotoSection("radios", new String[]{"all"});
			return true;
		}
		if (tag.equals("search")) {
			// The typed text goes unchanged as the second argument, which RadiosSection.show reads
			// as its search term.
			NavigationHandler.gotoSection("radios", new String[]{"search", searchInput.getText()});
			return true;
		}
		return super.onButtonClick(tag);
	}

}
