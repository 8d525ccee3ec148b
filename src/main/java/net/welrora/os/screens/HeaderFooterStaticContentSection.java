/*
 * Turns the style's listItems into a fixed list of buttons, built once in the constructor, and
 * serves them page by page to the base section's paged list. refreshContent does nothing because
 * the set never changes after construction. A button click goes first to the button's own
 * handling, and reaches onButtonClick with that item's tag only when that handling returns false.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public class HeaderFooterStaticContentSection extends HeaderFooterContentSection {

	private HeaderFooterStaticContentSectionStyle style;
	private ArrayList<Button> content;
	
	public HeaderFooterStaticContentSection(final HeaderFooterStaticContentSectionStyle style, final ScreenBase screen) {
		super(style, screen);
		
		content = new ArrayList<Button>();
		
		// When the style has no listItems, content stays empty, so hasPage reports no pages.
		if(style.listItems!= null){
			for (final Button.ButtonStyle buttonsStyle : style.listItems) {
				Button button = new Button(buttonsStyle) {
					@Override
					protected boolean onClick() {
						if(!super.onClick()){
							// The tag is captured from this item's style, so each button reports
							// its own tag.
							return onButtonClick(buttonsStyle.tag);
						}
						return true;
					}
				};
				content.add(button);
			}
		}
		
		

	}
	
	public HeaderFooterStaticContentSection(ScreenBase screen) {
		this(Assets.getSkin().get(HeaderFooterStaticContentSectionStyle.class), screen);
	}

	@Override
	protected void refreshContent() {
	}

	@Override
	protected IPagedContentSource getPagedContentSource() {
		return new IPagedContentSource() {
			
			@Override
			public boolean hasPage(int page, int pageSize) {
				if(content== null){
					return false;
				}
				
				if(page < 0)
					return false;
				
				// For example, with 5 buttons and pageSize 2, page 2 has offset 4, which is below
				// 5, so it exists; page 3 has offset 6, so it does not.
				int offset = page * pageSize;
				if(offset >= content.size()){
					return false;
				}
				
				return true;
			}			
			
			@Override
			public ArrayList<Actor> getItems(int page, int pageSize) {
				ArrayList<Actor> result = new ArrayList<Actor>();
				int from = pageSize * page;
	
				// Stops at the end of the list, so the last page can be short: with 5 buttons and
				// pageSize 2, page 2 returns only the fifth button.
				for(int i= 0; i < pageSize; i++){
					int position = from + i;
					if(content.size() <= position)
						break;
					
					result.add(content.get(position));					
				}
				
				return result;
			}
		};
	}	
	
	@Override
	protected boolean contentNeedsConnection() {
		// The buttons come from the style alone, so this section needs no network connection.
		return false;
	}
	
	/**
	 * Each entry in listItems becomes one button, in array order.
	 */
	public static class HeaderFooterStaticContentSectionStyle extends HeaderFooterContentSection.HeaderFooterContentSectionStyle {
		public Button.ButtonStyle[] listItems;
	}	
}
