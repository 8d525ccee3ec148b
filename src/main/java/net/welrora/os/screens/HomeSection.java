/*
 * Home screen that shows the top-level categories (those with a null parent) as paged icons. A
 * click opens either the category's own section or "home-contents" with the category as argument.
 * When text-to-speech is on, the first click reads the category's help, or its title if there is
 * no help, and a second click on the same icon, while it is the last object read, navigates. An
 * optional "clock" button toggles a DateWidget. Each show selects the footer's "home" option,
 * hides the date widget and shows the terms popup until it is accepted.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.images.resolvers.ImageResolverBaseRequest;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.ContentCategory;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.DateWidget;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public abstract class HomeSection extends HeaderFooterContentSection {

	private HomeSectionStyle style;
	private DateWidget dateWidget;

	/**
	 * An icon whose title, background colour and image come from a ContentCategory.
	 */
	public static class CategoryIcon extends Icon {

		private ContentCategory category;

		public CategoryIcon(ContentCategory category) {
			super("category");	
			this.category = category;		
		}

		@Override
		protected String getTitle() {
			return category.title;
		}

		@Override
		protected Color getBackgroundColor(){
			// Uses the base colour when the icon has no category.
			if(category!= null){
				return category.color;
			}
			return super.getBackgroundColor();

		}

		/**
		 * Texture icons set their drawable directly and return null, so no fetch is made; URL
		 * icons return a request of the given size; any other category also returns null.
		 */
		@Override
		protected ImageResolverBaseRequest getImageResolver(int width, int height, String scaleMode) {
			if(category.isIconImageTexture()){
				Drawable drawable = Assets.getSkin().getDrawable(category.getIconImageTextureName());
				setContentDrawable(drawable, getContentStyle());				

			}
			else if(category.isIconImageUrl()){
				return new ImageResolverUrlRequest(
						ExecutionContext.getBitmapFactory(),
						category.getIconImageUrl(), 
						width, 
						height);
			}		

			return null;
		}

		public void act(float delta) {
			super.act(delta);
		}
	}
	
	public HomeSection(ScreenBase base) {
		this(Assets.getSkin().get(HomeSectionStyle.class), base);
	}

	
	@Override
	protected void onInitialized() {
		super.onInitialized();
		
		// The clock button is re-added and brought to the front so it draws above the other
		// actors. The DateWidget is created only here, so the clock handling in onButtonClick
		// depends on this button existing.
		if(getButtonByTag("clock") != null){
			addActor(getButtonByTag("clock"));
			getButtonByTag("clock").toFront();
			
			dateWidget = new DateWidget();
			addActor(dateWidget);			
			
			dateWidget.setVisible(false);
		}
	}
	
	
	@Override
	protected boolean onButtonClick(String tag) {
		if(tag.equals("clock"))
		{
			// Flips visibility, and calls show only when the widget has just become visible.
			dateWidget.setVisible(!dateWidget.isVisible());
			
			if(dateWidget.isVisible())
			{
				dateWidget.show();
			}
			
			return true;
		}
		
		return super.onButtonClick(tag);
	}

	

	
	public HomeSection(HomeSectionStyle style, ScreenBase screen) {
		super(style, screen);
		this.style = style;
	}

	@Override
	protected void refreshContent() {
		contentList.refresh();
	}
	@Override
	protected IPagedContentSource getPagedContentSource() {
		return new IPagedContentSource() {
			
			@Override
			public boolean hasPage(int page, int pageSize) {
				// Re-reads the categories from storage on each call. For example, with 7
				// categories and pageSize 3, page 2 has offset 6, which is below 7, so it exists;
				// page 3 has offset 9, so it does not.
				if(page < 0)
					return false;
				
				int offset = page * pageSize;
				if(offset >= getCategories().size()){
					return false;
				}
				
				return getCategories().size() > offset;
			}			
			
			@Override
			public ArrayList<Actor> getItems(int page, int pageSize) {
				ArrayList<Actor> result = new ArrayList<Actor>();
				if(page < 0)
					return result;
				
				ArrayList<ContentCategory> categories = getCategories();
				int from = page * pageSize;
				// The loop is bounded by both the end of the page and the list size, so the last
				// page can be short.
				for (int i = from; i < from + pageSize && i < categories.size(); i++) {
					final ContentCategory category = categories.get(i);
					
					Icon icon = new CategoryIcon(category) {					
						@Override
						protected void onClick() {
							// With text-to-speech on, the first click only reads aloud; navigation
							// happens when this icon is already the last object read, and the
							// reader is cleared first.
							if(ExecutionContext.getTextToSpeechHandler().isEnabled()){
								if(ExecutionContext.getTextToSpeechHandler().isLastObject(this)){
									ExecutionContext.getTextToSpeechHandler().clear();

									onCategoryClick(category);
								}
								else{
									if(category.help != null){
										ExecutionContext.getTextToSpeechHandler().read(category.help, this);
									}
									else{
										ExecutionContext.getTextToSpeechHandler().read(category.title, this);
									}
								}
							}
							else
							{
								onCategoryClick(category);
							}
						}
					};
					// Each icon is initialized before it is handed to the list.
					icon.initialize();
					result.add(icon);
				}
				return result;
			}
		};
	}

	private void onCategoryClick(ContentCategory category)
	{
		// Categories flagged as sections open their own section; all others open the shared
		// contents section, with the category passed as its argument.
		if(category.isSection()){
			NavigationHandler.gotoSection(category.getSectionId());
		}
		else{
			NavigationHandler.gotoSection("home-contents", new Object[]{category});
		}
	}

	
	@Override
	public void show() {
		
		super.show();
		
		String id = ExecutionContext.getDeviceInfo().MAC;
		
		if(screen != null && screen.getFooter() != null)
			screen.getFooter().selectOption("home");
		
		// the date widget only exists when the style defines a clock button
		if(dateWidget != null)
			dateWidget.setVisible(false);
		
		// Defaults to false, so the terms appear on first launch. Only onOk stores the flag, so
		// until the terms are accepted the popup returns on each show.
		boolean tosAccepted = Storage.Settings().getBoolean("TOSAccepted", false);
		if(!tosAccepted){
			screen.showTOS(new BasePopup.PopupCallback(){
				@Override
				public void onOk() {
					super.onOk();
					Storage.Settings().setBoolean("TOSAccepted", true);
					Log.event("TOSAccepted");
				}
			});
		}
	}

	/**
	 * Categories with a null parent are the top-level ones shown on home.
	 */
	private ArrayList<ContentCategory> getCategories() {
		return Storage.ContentCategories().getByParent(null);
	}
	
	@Override
	protected boolean contentNeedsConnection() {
		return false;
	}
	
	public static class HomeSectionStyle extends HeaderFooterContentSectionStyle {}	
}
