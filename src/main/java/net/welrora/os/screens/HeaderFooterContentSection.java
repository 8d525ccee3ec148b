/*
 * A content section with a header and a footer, both built from the style in onInitialize. Both
 * forward their button clicks to the section's onButtonClick. That method handles "open-browser"
 * and "radios" itself and passes anything else to the parent, which handles "help". show, hide and
 * onResume forward to header and footer, so onInitialize must run with a non-null style first, or
 * those fields stay null.
 */
package net.welrora.os.screens;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.screens.ContentSection;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.SectionFooter;
import net.welrora.ui.widgets.SectionHeader;

public abstract class HeaderFooterContentSection extends ContentSectionBaseOS{
	protected SectionHeader header;
	protected SectionFooter footer;
	/**
	 * Kept so that onInitialize can read the header and footer sub-styles.
	 */
	protected HeaderFooterContentSectionStyle style;

/**
 * 
 * CONSTRUCTOR
 * 
 */ 
	public HeaderFooterContentSection(ScreenBase screen){
		this(Assets.getSkin().get(HeaderFooterContentSectionStyle.class), screen);
	}
	
	public HeaderFooterContentSection(HeaderFooterContentSectionStyle style, ScreenBase screen){
		super(style, screen);
		this.style = style;
	}

	public void show(){
		super.show();
		
		this.footer.onShow();
		this.header.onShow();
		
	}

	@Override
	protected void onInitialize(){
		super.onInitialize();
		
		if(this.style != null){
			if(this.style.footer != null){
				// With a footer style, the footer is built and added to the section. Without one,
				// a default footer is created but not added, so show, hide and onResume still have
				// an object to call.
				this.footer = new SectionFooter(this.style.footer){
					protected boolean onButtonClick(String name){
						return HeaderFooterContentSection.this.onButtonClick(name);
					}
				};
			
				this.addActor(this.footer);
			}else{
				this.footer = new SectionFooter(){
					protected boolean onButtonClick(String name){
						return HeaderFooterContentSection.this.onButtonClick(name);
					}
				};
			}
			
			if(this.style.header != null){
				// The header lets the section handle a click first and falls back to its own
				// handling only when the section returns false.
				this.header = new SectionHeader(this.style.header){
					protected boolean onButtonClick(String name){
						if (HeaderFooterContentSection.this.onButtonClick(name))
							return true;

						return super.onButtonClick(name);
					}
				};
			
				this.addActor(this.header);
			}else{
				this.header = new SectionHeader(){
					protected boolean onButtonClick(String name){
						if (HeaderFooterContentSection.this.onButtonClick(name))
							return true;

						return super.onButtonClick(name);
					}
				};
			}
		}
		
	}

	@Override
	protected boolean onButtonClick(String name){

		if (name != null){
			if (name.equals("open-browser")){
				this.checkExecutionRestrictions(new SectionBase.CheckExecutionRestrictionsCallback(){
					@Override
					public void execute(){
						ExecutionContext.getContentResolver().openBrowser();
						
						Analytics.sendEvent("Browser", "open");
					}

					@Override
					public String getOfflineActionText(){
						return "abrir el navegador";
					}
				}, true, false);
				
				return true;
			}else if (name.equals("radios")){

				// When a radio is playing and the current section is the radios section, this goes
				// to the player with a left slide; in every other case it opens radio search.
				if (ExecutionContext.getRadioHandler().isPlaying() && NavigationHandler.getCurrentSectionKey().equals(MainScreen.SECTION_RADIOS)){
					NavigationHandler.gotoSection("radio-player", SectionTransitions.SLIDE_LEFT);
				}else{
					NavigationHandler.gotoSection(MainScreen.SECTION_RADIOS_SEARCH);
				}
				
				return true;
			}
		}

		return super.onButtonClick(name);
	}

	@Override
	public void hide(){
		super.hide();
		
		// Clears header and footer highlights on hide; sections such as the books and gallery
		// sections select their footer option again in show.
		this.footer.unselectOptions();
		this.header.unselectOptions();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		this.header.onResume();
		this.footer.onResume();
	}
	
/**
 * 
 * STYLES
 * 
 */
	public static class HeaderFooterContentSectionStyle extends ContentSection.ContentSectionStyle{ 
		public SectionHeader.SectionHeaderStyle header;
		public SectionFooter.SectionFooterStyle footer;
	}
}
