/*
 * A books landing section: when shown, it selects the footer's "books" option. It sends the
 * "open-books-store" button to an external library application when the stored options name one.
 * If none is configured, the button falls through to the superclass.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Image;

public abstract class BooksMainSection extends SectionBaseOS
{
	private BooksMainSectionStyle style;

	private TextField searchInput = null;

	private String libraryApplication;

	public BooksMainSection(ScreenBase screen)
	{
		this(Assets.getSkin().get(BooksMainSectionStyle.class), screen);
	}

	public BooksMainSection(BooksMainSectionStyle style, ScreenBase screen)
	{
		super(style, screen);

		this.style = style;

	}

	@Override
	protected void onInitialized()
	{
		super.onInitialized();

	}

	@Override
	public void show()
	{
		super.show();
		// The option is read again on every show, so a change takes effect the next time the
		// section appears.
		libraryApplication = Storage.Options().getString("books_library_application", null);
		if (screen != null && screen.getFooter() != null)
		{
			screen.getFooter().selectOption("books");
		}

	}

	@Override
	protected boolean onButtonClick(String buttonId)
	{
		// Returns true only when the library application was opened here; otherwise the superclass
		// decides.
		if (buttonId.equals("open-books-store"))
		{
			if (libraryApplication != null && !libraryApplication.isEmpty())
			{
				ExecutionContext.getContentResolver().openApplication(libraryApplication);

				Analytics.sendEvent("Library App", "open");

				return true;
			}
			else
				return super.onButtonClick(buttonId);
		}
		else
			return super.onButtonClick(buttonId);
	}

	/**
	 * Skin style that adds a background image for the text field and a search field style to the
	 * base section style.
	 */
	public static class BooksMainSectionStyle extends SectionBase.SectionStyle
	{
		public Image.ImageStyle textFieldBg;
		public TextField.TextFieldStyle searchInput;
	}

}
