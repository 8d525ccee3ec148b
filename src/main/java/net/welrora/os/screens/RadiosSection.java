/*
 * Lists radio stations from stored contents in one of five modes: AM, FM or other (split by title
 * prefix), favorites (in saved order) or a text search. show(args) picks the mode from the
 * navigation arguments or from the AM/FM switch, sets button visibility and checked state, and
 * restarts the content list; the AM/FM/other buttons and the switch change the mode and restart it
 * again. getContents serves the list for the current mode: the full radio list and the three
 * prefix lists are built once and cached, while favorites and search results are rebuilt on every
 * call. resolveTitle and resolveSubTitle split a stored title into a display name and a subtitle.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.utils.Timer;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Switch;

abstract public class RadiosSection extends BaseContentListSection {
	
	public static enum ContentType {
		AM,
		FM,
		OTHER,
		FAV,
		SEARCH
	};

	public static class RadiosSectionStyle extends HeaderFooterStaticContentSection.HeaderFooterStaticContentSectionStyle {
		public Button.ButtonStyle amBtn;
		public Button.ButtonStyle fmBtn;
		public Button.ButtonStyle othersBtn;
		public Switch.SwitchStyle selector;
	}

	private RadiosSectionStyle style;
	
	public ContentType contentType = ContentType.AM;
	private Switch selector;
	public Button amBtn;
	public Button fmBtn;
	public Button othersBtn;
	
	/**
	 * Lazily filled caches; this class never resets them to null, so each is built at most once
	 * per instance.
	 */
	private ArrayList<Content> contentsAM = null;
	private ArrayList<Content> contentsFM = null;
	private ArrayList<Content> contentsOther = null;
	private ArrayList<Content> contents = null;
	
	private String searchTerm = null;
	
	public RadiosSection(
			RadiosSectionStyle style,
			ScreenBase screen) {
		
		super(style, screen);
		
		this.style = style;
	}
	
	public RadiosSection(
			ScreenBase screen) {
				
		this(Assets.getSkin().get(RadiosSectionStyle.class), screen);
	}
	
	private Timer timer;
	
	@Override
	protected void onInitialized () {
		
		super.onInitialized();	
		
		if (style.selector != null) {
			
			selector = new Switch(style.selector) {
                
    			@Override
    			public void onClick() {
    				// When speech is on and the switch was not the last object spoken, a tap only
    				// reads a label chosen from the current value; otherwise speech is cleared and
    				// the normal click runs.
    				if (ExecutionContext.getTextToSpeechHandler().isEnabled() &&
    				        !ExecutionContext.getTextToSpeechHandler().isLastObject(selector)) {
    				    ExecutionContext.getTextToSpeechHandler().read(selector.getValue() ? "Radios efe eme" : "Radios a eme", selector);
    				} else {
    				    ExecutionContext.getTextToSpeechHandler().clear();
    				    super.onClick();
    				}
    			}
    			
    			@Override
    			protected void onValue(boolean value) {
    				super.onValue(value);
    				// True means AM and false means FM, the same mapping show uses when no mode
    				// argument is given.
    				contentType = value ? ContentType.AM : ContentType.FM;
    				
    				Analytics.sendEvent(value ? "AM" : "FM", "show");

					// Clearing and stopping the previous timer drops a pending reload, so quick
					// toggles of the switch cause only one restart.
					if (timer != null) {
						timer.clear();
						timer.stop();
					}

					// short delay before reloading the list
					timer = new Timer();
					timer.scheduleTask(new Timer.Task() {
						@Override
						public void run() {
							contentList.restart();
						}
					}, 0.15f);
    			}
    			
    		};
    	
    		addActor(selector);
    		
		}
		
		if (style.amBtn != null) {
			
			amBtn = new Button(style.amBtn) {
    			@Override
    			protected boolean onClick() {
    			  
    				RadiosSection.this.onButtonClick(amBtn.getTag());
    				return true;
    			}
    			
    		};
    		
    		addActor(amBtn);
		}
		
		if (style.fmBtn != null) {
			
			fmBtn = new Button(style.fmBtn) {
    			@Override
    			protected boolean onClick() {
    			  
    				RadiosSection.this.onButtonClick(fmBtn.getTag());
    				return true;
    			}
    			
    		};
    		
    		addActor(fmBtn);
		}
		
		if (style.othersBtn != null) {
			
			othersBtn = new Button(style.othersBtn) {
    			@Override
    			protected boolean onClick() {
    			  
    				RadiosSection.this.onButtonClick(othersBtn.getTag());
    				return true;
    			}
    			
    		};
    		
    		addActor(othersBtn);
		}
	}

	@Override
	public void show () {		
		show(null);
	}

	@Override
	public void show (Object[] args) {
        
		if (screen != null && screen.getFooter() != null)
            screen.getFooter().selectOption("radios");

		// "fav", or "search" followed by a term, select those modes; anything else, including
		// "all" or a "search" without a term, falls back to the switch value, or AM when there is
		// no switch.
		if (args != null && args.length >= 1)
		{
			if("fav".equals(args[0]))
			{
				searchTerm = "";
				contentType = ContentType.FAV;

			}else if("search".equals(args[0]) && args.length > 1)
			{
				contentType = ContentType.SEARCH;
				searchTerm = (String)args[1];
			}else
			{
				searchTerm = "";
				if (selector != null)
					contentType = selector.getValue() ? ContentType.AM : ContentType.FM;
				else
					contentType = ContentType.AM;
			}
		}
		else
		{
			searchTerm = "";
			if (selector != null)
				contentType = selector.getValue() ? ContentType.AM : ContentType.FM;
			else
				contentType = ContentType.AM;
		}

	    if (ExecutionContext.getRadioHandler().isPlaying()) {
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    NavigationHandler.gotoSection("radio-player", SectionTransitions.SLIDE_LEFT);
                }
            }, 0.5f);
		}

		
		// The switch and the three buttons serve only AM/FM/other browsing, so they are hidden in
		// favorite and search modes.
		if (selector != null)
			selector.setVisible(contentType == ContentType.AM || contentType == ContentType.FM);
		
		if (amBtn != null) {

			amBtn.setVisible(contentType == ContentType.AM || contentType == ContentType.FM);
		 	// Each button is enabled only if its prefix list is non-empty, and these calls also
		 	// build the cached lists; the checked state always resets to AM here.
		 	amBtn.setEnabled(getContents(ContentType.AM).size() > 0);
		 	amBtn.setChecked(true);
		}
		
		if (fmBtn != null) {
			
			fmBtn.setVisible(contentType == ContentType.AM || contentType == ContentType.FM);
	 		fmBtn.setEnabled(getContents(ContentType.FM).size() > 0);
	 		fmBtn.setChecked(false);
		}
		
		if (othersBtn != null) {
			
			othersBtn.setVisible(contentType == ContentType.AM || contentType == ContentType.FM);
	 		othersBtn.setEnabled(getContents(ContentType.OTHER).size() > 0);
	 		othersBtn.setChecked(false);
		}
		
		super.show();
		
		// The list restarts after super.show, so it reloads with the mode chosen above.
		contentList.restart();
    }
	
	@Override
	protected boolean onButtonClick(String tag) {
		
		// Each tag checks only its own button, sets the matching mode and reloads the list; any
		// other tag goes to the base class.
		if ("am-radios".equals(tag)) {
			
			amBtn.setChecked(true);
			fmBtn.setChecked(false);
			othersBtn.setChecked(false);
			
			contentType = ContentType.AM;
			contentList.restart();
			
			return true;
			
		} else if ("fm-radios".equals(tag)) {
			
			amBtn.setChecked(false);
			fmBtn.setChecked(true);
			othersBtn.setChecked(false);
			
			contentType = ContentType.FM;
			contentList.restart();
			
			return true;
			
		} else if ("other-radios".equals(tag)) {
            
            amBtn.setChecked(false);
            fmBtn.setChecked(false);
            othersBtn.setChecked(true);
            
            contentType = ContentType.OTHER;
            contentList.restart();
            
            return true;
            
        }

		return super.onButtonClick(tag);
	}
	
	@Override
	protected ArrayList<Content> getContentsInternal() {

		// Favorites skip the base implementation and come straight from getContents().
		if(contentType == ContentType.FAV)
		{
			return getContents();
		}
		return super.getContentsInternal();
	};
	
	@Override
	protected ArrayList<Content> getContents() {
		return getContents(contentType);
	}
	
	protected ArrayList<Content> getContents(ContentType type) {
		
		ArrayList<Content> ret = null;
		
		// One storage query for radio contents feeds every mode.
		if (contents == null) {
			contents = Storage.Contents().getByType(Content.RADIO_PREFIX);
		}
		
		if(type == ContentType.AM) {
        	
            if (contentsAM == null) {
	            contentsAM = getRadios(contents, ContentType.AM);
            }
            
            ret = contentsAM;
            
        } else if (type == ContentType.FM) {
            
            if (contentsFM == null) {
            	contentsFM = getRadios(contents, ContentType.FM);
            }
            
            ret = contentsFM;
        } else if (type == ContentType.OTHER) {
            
            if (contentsOther == null) {
            	contentsOther = getRadios(contents, ContentType.OTHER);
            }
            
            ret = contentsOther;

        }  else if (type == ContentType.FAV) {
			ret = getRadiosFav(contents);
		}
		else if (type == ContentType.SEARCH) {
		ret = getRadiosSearch(contents, searchTerm);
		// A search with no results shows a message naming the term, and confirming it navigates
		// back to the search section; this happens on every call that finds nothing.
		if (ret.size() < 1){
			ExecutionContext.getMessagesHandler().showAttentionMessage(
					"No se encontraron resultados para \"" + searchTerm + "\"",
					new BasePopup.PopupCallback() {
						@Override
						public void onOk() {
							NavigationHandler.gotoSection("radios_search");
						}
					}
			);
			}
		}
		return ret;
	}
	
	private ArrayList<Content> getRadios(ArrayList<Content> all, ContentType type) {
        
        ArrayList<Content> ret = new ArrayList<Content>();
        
        // Matching uses the bare prefix, so a title "AMIGOS" counts as AM and one starting "FMX"
        // as FM; OTHER takes every title with neither prefix, so each content lands in exactly one
        // of the three lists.
        for (Content c : all) {
            
            if (type == ContentType.AM && c.title.startsWith("AM"))
                ret.add(c);
            
            if (type == ContentType.FM && c.title.startsWith("FM"))
                ret.add(c);

            if (type == ContentType.OTHER && !c.title.startsWith("AM") && !c.title.startsWith("FM"))
                ret.add(c);
        }
        
        return ret;
    }

	private ArrayList<Content> getRadiosFav(ArrayList<Content> all) {

		ArrayList<Content> ret = new ArrayList<Content>();
		for (Content c : all) {
			if(ExecutionContext.getInstance().isFavoriteRadio(c.getKey()))
				ret.add(c);
		}

		// keep the order in which the favorites were stored
		Collections.sort(ret, new Comparator<Content>() {
			// The favorites string is split once, on the first comparison, and reused for the rest
			// of the sort.
			ArrayList<String> radios = null;
			@Override
			public int compare(Content c1, Content c2) {
				if(radios == null){
					radios = new ArrayList<String>();
					for (String s : ExecutionContext.getInstance().getFavoriteRadios().split(";")) {
						radios.add(s);
					}
				}
				// Order follows position in the saved string: with favorites "k2;k1", contents k1
				// and k2 sort as k2 then k1.
				return Integer.compare(radios.indexOf(c1.getKey()), radios.indexOf(c2.getKey()));
			}
		});

		return ret;
	}
	private ArrayList<Content> getRadiosSearch(ArrayList<Content> all, String search) {

		// Both sides are lower-cased and stripped of accents, so "cancion" matches a title
		// containing "Canción"; an empty term matches every radio.
		String pattern=removeAccents(search.toLowerCase());

		ArrayList<Content> ret = new ArrayList<Content>();
		for (Content c : all) {
			if(removeAccents(c.title.toLowerCase()).contains(pattern))
				ret.add(c);
		}

		return ret;
	}

	public static String removeAccents(String str) {
		// NFD splits an accented letter into base letter plus combining mark, and the regex drops
		// the marks, turning "é" into "e".
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	}

	@Override
	public String resolveTitle(String title) {
		
		// Example: "FM 99.1 - Sample Station" loses "FM " and, having exactly two parts around " -
		// ", becomes "Sample Station"; with three or more parts the whole remainder is kept.
		if (title.startsWith("AM ") || title.startsWith("FM "))
			title = title.substring(3);
		
		if (title.contains(" - ")) {
			
    		String[] aux = title.split(" - ");
    		
    		if (aux.length == 2) {
    			title = aux[1];
    		}
    	}
    	
    	// Titles over 25 characters are cut to 23 plus "...", 26 characters in total.
    	if (title.length() > 25)
    		title = title.substring(0, 23) + "...";
		
		return title;
	}
	
	@Override
	public String resolveSubTitle(String title) {
		
		if (title.startsWith("AM ") || title.startsWith("FM "))
			title = title.substring(3);
		
		// "online" is returned unless the title, after the band prefix, splits into exactly two
		// parts, in which case the first part is used, e.g. "99.1" for "FM 99.1 - Sample Station".
		String ret = "online";
		
		if (title.contains(" - ")) {
    		String[] aux = title.split(" - ");
    		
    		if (aux.length == 2) {
    			ret = aux[0];
    		}
    	}
		
		return ret;
	}
}
