package net.welrora.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.layout.WidgetBounds;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;
import net.welrora.ui.widgets.lists.paged.PagedList;

/***************************
 * Base section showing a paged content list
 * 
 ***************************/
public abstract class ContentSection extends SectionBase {
	// //////////////////////////////////////////////////////////////////////
	// Style
	// //////////////////////////////////////////////////////////////////////
	public static class ContentSectionStyle extends SectionBase.SectionStyle {
		/**
		 * Paged content list placement inside the section.
		 */
		public WidgetBounds listBounds; // Bounds for inner list

		public PagedList.PagedListStyle listStyle;

		public Button.ButtonStyle backPageButton; // Style for back button
		public Button.ButtonStyle nextPageButton; // Style for next buton
	}

	// //////////////////////////////////////////////////////////////////////
	// Properties
	// //////////////////////////////////////////////////////////////////////
	protected PagedList contentList; // Paged content list
	private ContentSectionStyle style; // Content section style
	private Button backPageButton = null; // Back page button
	private Button nextPageButton = null; // Next page button

	// //////////////////////////////////////////////////////////////////////
	// Constructor (basics)
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Constructor with a given style for the screen
	 * 
	 * @param style
	 *            Base style for the screen
	 */
	public ContentSection(ContentSectionStyle style, ScreenBase parentScreen) {
		// Calls the base class.
		super(style, parentScreen);
		this.style = style;
	}

	// //////////////////////////////////////////////////////////////////////
	// Constructor (string)
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Constructor with a given style for the screen
	 * 
	 * @param style
	 *            Base style for the screen
	 */
	public ContentSection(String style, ScreenBase parentScreen) {
		// Looks the named style up in the skin; the lookup fails if the name is absent.
		this(Assets.getSkin().get(style, ContentSectionStyle.class), parentScreen);
	}

	// =========================================================================
	// ON SHOW
	// =========================================================================
	@Override
	protected void onShow() {
		super.onShow();
		// Sections whose content needs a connection skip the refresh while offline, and any
		// content already loaded is disposed of so stale pages are not shown next to the
		// no-connection message.
		if (contentNeedsConnection() && !ExecutionContext.isOnline()) {
			if (contentList != null)
				contentList.disposeContent();
			showNoConnectionMessage();
		} else {
			// The content source is refreshed before the list itself, so the list rebuilds from
			// the new request rather than the previous one.
			refreshContent();
			if (contentList != null) {
				contentList.refresh();
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Getters / Setters (properties)
	// //////////////////////////////////////////////////////////////////////
	@Override
	protected ContentSectionStyle getStyle() {
		return style;
	}

	// //////////////////////////////////////////////////////////////////////
	// Life cycle
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Initialize the screen
	 */
	@Override
	protected void onInitialize() {
		super.onInitialize();

		// Without a list style no list or page buttons are created, and contentList stays null;
		// the other methods therefore check it for null, except getItems, which expects it to be
		// set.
		if (style == null || style.listStyle == null) {
			return;
		}

		// Create the list
		contentList = new PagedList(style.listStyle, getPagedContentSource()) {
			// Keeps the external page buttons in step with the list's own paging state; the fields
			// are read at call time, so a button created after the list still follows it.
			@Override
			// Set the visibility of the next page button
			public void setNextBtnVisible(boolean visible) {
				super.setNextBtnVisible(visible);
				if (nextPageButton != null) {
					nextPageButton.setVisible(visible);
				}
			}

			@Override
			// Set the visibilitu of the back page button
			public void setBackBtnVisible(boolean visible) {
				super.setBackBtnVisible(visible);
				if (backPageButton != null) {
					backPageButton.setVisible(visible);
				}
			}
		};
		// The list is added before the page buttons so the buttons are drawn on top of it.
		addActor(contentList);
		if (style.backPageButton != null) {
			backPageButton = new Button(style.backPageButton) {

				@Override
				// For clicks on buttons go back a page
				protected boolean onClick() {
					// This runs only after onInitialize has assigned contentList, because the
					// button exists only once the list does.
					contentList.pageBackward();
					return true;
				}

			};
			addActor(backPageButton);
		}
		if (style.nextPageButton != null) {
			nextPageButton = new Button(style.nextPageButton) {

				@Override
				// For clicks on buttons go to next page
				protected boolean onClick() {
					contentList.pageForward();
					return true;
				}

			};
			addActor(nextPageButton);
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Overrides
	// //////////////////////////////////////////////////////////////////////
	@Override
	protected boolean onButtonClick(String buttonName) {
		return super.onButtonClick(buttonName);
	}

	// //////////////////////////////////////////////////////////////////////
	// Overrides (visualization)
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void layout() {
		super.layout();
		if (contentList != null) {
			// The list has its own layout, so it is invalidated to recompute against the section's
			// new size.
			contentList.invalidate();
		}
	}

	@Override
	public void show() {
		super.show();

		if (contentList != null) {
			contentList.show();
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (contentList != null) {
			contentList.hide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the content source is asked again on resume; the list is not refreshed here, unlike
		// in onShow.
		refreshContent();
	}

	// //////////////////////////////////////////////////////////////////////
	// Content
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Get the items from the contentList
	 * 
	 * @return
	 */
	protected List<Actor> getItems() {
		// Throws if onInitialize returned early because there was no list style.
		return contentList.getItems();
	};

	/**
	 * Show the no connection message
	 */
	protected void showNoConnectionMessage() {

	}

	// //////////////////////////////////////////////////////////////////////
	// Content
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Determines if the content needs internet connection
	 * 
	 */
	protected abstract boolean contentNeedsConnection();

	/**
	 * Get a content source implementation
	 * 
	 * @return
	 */
	protected abstract IPagedContentSource getPagedContentSource();

	/**
	 * Makes a request to the content source
	 * 
	 */
	protected abstract void refreshContent();

}
