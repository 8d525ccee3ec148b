/*
 * A libGDX Stage that holds sections registered by key and switches between them, either at once
 * or with a half-second slide, inside one root widget that also layers backgrounds, header, footer
 * and popups. gotoSection checks the key, records the last non-popup key for sectionBack, then
 * calls sectionTransition. sectionTransition either swaps the section at once or moves a helper
 * group and completes the swap in setSectionOnTransitionEnds when the move ends. currentSection,
 * lastSection, prevSectionKey and the content and popups containers are shared by these steps;
 * lastSection is set before an animated swap and cleared once the swap completes. Popup sections
 * go into popups and full sections into content, and popups is emptied at the start of every
 * transition.
 */
package net.welrora.ui.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;

import net.welrora.ui.IVanishable;
import net.welrora.ui.navigation.ISectionsHandler;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.widgets.ScreenHeader;
import net.welrora.ui.widgets.SectionFooter;
import net.welrora.ui.widgets.SystemInfo;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.background.Background;
import net.welrora.ui.widgets.background.CircularBackground;
import net.welrora.ui.widgets.layout.WidgetBounds;

public class StageBase extends Stage implements ISectionsHandler, IVanishable {
	
	/**
	 * addSection keeps the first section registered for an id and ignores later ones.
	 */
	private HashMap<String, SectionBase> sections = new HashMap<String, SectionBase>();
	
	/**
	 * Empty until the first switch, so sections.get("") finds nothing and the first move records
	 * no previous key, unless a section is registered under "".
	 */
	private String currentSectionKey = "";
	private String prevSectionKey = "";
	private SectionBase currentSection = null;
	
	/**
	 * The full section to hide and remove once the pending swap completes; null when there is
	 * none.
	 */
	private SectionBase lastSection = null;
	private boolean onTransition = false;

	protected Widget root;
	
	protected Widget content;
	private CircularBackground circularParalax;
	/**
	 * Carries the incoming section in slide-in transitions, or the outgoing one in *_OUT
	 * transitions, and is removed once the swap completes.
	 */
	private Group animationHelperGroup;
	protected ScreenHeader header;
	protected SectionFooter footer;
	private Background background;
	/**
	 * Built on the first transition; it is added on top only for animated transitions and removed
	 * when they end.
	 */
	private Group blockInput;
	/**
	 * Null means content and popups fill the whole stage.
	 */
	private WidgetBounds sectionBounds = null;
	protected Widget popups;
	private SystemInfo systemInfo;
	
	public StageBase (Viewport viewport) {
		super (viewport);
		
		root = new Widget();
		
		root.setBounds(0, 0, getWidth(), getHeight());
		// super.addActor is needed here because the overridden addActor below adds into root, so
		// root would otherwise be added to itself.
		super.addActor(root);
		
		content = new Widget();
		// Added in this order, content draws below popups inside root.
		addActor(content);
		content.setBounds(0, 0, getWidth(), getHeight());

		content.setDrawOutsideBounds(false);
		
		popups = new Widget();
		addActor(popups);
		popups.setBounds(0, 0, getWidth(), getHeight());

		popups.setDrawOutsideBounds(false);
	}
	
	public void setFooter (SectionFooter footer) {
		this.footer = footer;
		// Inserting right after content puts the footer above the sections but below popups and
		// later overlays.
		addActorAfter(content, footer);
	}
	
	public void setHeader (ScreenHeader header) {
		this.header = header;
		addActorAfter(content, header);
	}
	
	/**
	 * Every actor added through this stage becomes a child of root; to place an actor directly on
	 * the Stage, above root, use super.addActor as setSystemInfoVisible does.
	 */
	public void addActor (Actor act) {
		root.addActor(act);
	}
	
	public void addActorAfter (Actor actorAfter, Actor actor) {
		root.addActorAfter(actorAfter, actor);
	}
	public void addActorBefore (Actor actorBefore, Actor actor) {
		root.addActorBefore(actorBefore, actor);
	}
	
	public float sectionsWidth () {
		return content.getWidth();
	}
	
	public float sectionsHeight () {
		return content.getHeight();
	}
	
	public void addSection (String id, SectionBase section) {
		if (sections.containsKey(id))
			return;
		
		sections.put (id, section);
	}

	public String getCurrentSectionKey () {
		return currentSectionKey;
	}
	
	public void show () {}
	public void hide () {}
	
	/**
	 * The background is hidden at once and its splash hides one second later over half a second,
	 * while the whole stage fades in, grows from scale 0 to 1 and slides from half the width to x
	 * = 0 over one second.
	 */
	public void showFromSplash () {
		if (background != null) {
			background.setVisible(false);
			Timer.schedule(new Timer.Task() {
				@Override
				public void run () {
					background.hideSplash(.5f);
				}
			}, 1.f);
		}
		addAction(sequence(fadeOut(0), fadeIn(1f)));
		addAction(sequence(scaleTo(0, 0, 0), scaleTo(1, 1, 1, Interpolation.pow2Out)));
		addAction(sequence(moveTo(getWidth() / 2, 0, 0), moveTo(0, 0, 1, Interpolation.pow2Out)));
		
	}
	
	@Override
	public void sectionBack (SectionTransitions transition) {
		// prevSectionKey only ever holds a non-popup key, so going back from a popup returns to
		// the full section beneath it.
		NavigationHandler.gotoSection(prevSectionKey, transition);
	}

	@Override
	public void gotoSection (String key) {
		gotoSection (key, SectionTransitions.NONE);
	}

	@Override
	public void gotoSection (String key, SectionTransitions transition) {
		gotoSection (key, null, transition);
	}

	@Override
	public void gotoSection (String key, Object[] params, SectionTransitions transition) {
		// The header hide is scheduled whenever a section is already shown, even if the key is
		// unknown or unchanged, and it runs one second after the onShow call below.
		if (header != null)
			if (currentSectionKey != null && !currentSectionKey.equals(""))
				Timer.schedule(new Timer.Task() {
					@Override
					public void run () {
						header.hide();							
					}
				}, 1.f);
		
		if (!sections.containsKey(key)) {
			return;
		}

		// Same key: no transition; params, if given, are passed to the current section again.
		if (currentSectionKey.equals(key)) {
			if (params != null)
				currentSection.show (params);
			return;
		}

		// Only full sections become the previous key. Example: A to popup P sets prev to A; P to B
		// leaves prev at A, because P is a popup.
		if (sections.get(currentSectionKey) != null && !sections.get(currentSectionKey).isPopup())
			prevSectionKey = currentSectionKey;
		
		currentSectionKey = key;

		sectionTransition(sections.get(key), params, transition);
		
		if (header != null) header.onShow();
		if (footer != null) footer.onShow();
	}
	
	@Override
	public SectionBase getCurrentSection () {
		return currentSection;
	}
	
	@Override
	public void onResume () {
		if (currentSection != null) {
			currentSection.onResume();
		}
	}
	
	@Override
	public void act (float delta) {
		super.act(delta);
	}
	
	/**
	 * Content and popups follow sectionBounds when set, but the current section and the background
	 * always get the full stage size.
	 */
	public void updateLayout () {
		root.setBounds(0, 0, getWidth(), getHeight());
		
		if (sectionBounds == null) {
			content.setBounds(0, 0, getWidth(), getHeight());
			popups.setBounds(0, 0, getWidth(), getHeight());
		}
		else {
			content.updateBounds(sectionBounds);
			popups.updateBounds(sectionBounds);
		}
			
		if (currentSection != null) currentSection.setBounds(0, 0, getWidth(), getHeight());
		if (background != null) background.setBounds(0, 0, getWidth(), getHeight());
	}
	
	public void setBackground (Background.BackgroundStyle style) {
		setBackground (new Background(style));
	}
	
	public void setBackground (Background background) {
		addActor(background);
		// Index 0 puts the background beneath everything else in root.
		background.setZIndex(0);
		this.background = background;
	}
	
	public void setBackground (CircularBackground.CircularParalaxStyle style) {
		setBackground (new CircularBackground(style));		
	}
	
	public void setBackground (CircularBackground circular) {
		addActor(circular);
		
		// The circular background sits just above a plain background when one was set first,
		// otherwise at the bottom.
		if (background != null)
			circular.setZIndex(1);
		else
			circular.setZIndex(0);
		
		circularParalax = circular;
	}
	
	public Group getBackground () {
		return background;
	}
	
	public void setSectionBounds (WidgetBounds bounds) {
		this.sectionBounds = bounds;
		// Only content gets the new bounds here; popups picks them up on the next updateLayout.
		content.updateBounds(sectionBounds);
	}

	public void setSystemInfoVisible (boolean visible) {
		if (systemInfo == null)
			systemInfo = new SystemInfo();
		
		// Adding again moves systemInfo to the top of the Stage, above root.
		super.addActor(systemInfo);

		systemInfo.setVisible(visible);
	}

	@Override
	public void vanish (float duration) {
		// A section must already be shown, since currentSection is used without a null check.
		currentSection.vanish(duration);
		
		if (circularParalax != null)
			circularParalax.vanish(duration);
		
		if (background != null)
			background.vanish(duration);
	}
	
	/**
	 * Swaps in a section: with NONE, or when nothing is shown yet, the swap is immediate;
	 * otherwise input is blocked and a helper group slides for half a second before
	 * setSectionOnTransitionEnds completes it.
	 */
	public void sectionTransition (final SectionBase section, final Object[] params, final SectionTransitions transition) {
		onTransition = true;
		
		if (blockInput == null) {
			blockInput = new Group();
			blockInput.setBounds(0, 0, getWidth(), getHeight());
			// Swallows touches while a transition is running
			blockInput.addListener(new InputListener(){
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});			
		}
		
		while (popups.hasChildren()) {
			popups.getChild(0).remove();
		}
		
		// Before any section is shown there is nothing to slide from, so the first section is placed
		// as with no transition.
		if (transition == SectionTransitions.NONE || currentSection == null) {
			// show() is skipped without params when the arriving section is the pending
			// lastSection.
			if (params != null)
				section.show (params);
			else {
				if (section != lastSection)
					section.show();
			}
			
			onTransition = false;
			
			if (blockInput != null) blockInput.remove();
			
			// Leaving a popup for a full section, the full section beneath the popup (the previous
			// section) goes as well.
			if (section.isPopup() == false && currentSection != null && currentSection.isPopup())
				lastSection = sections.get(prevSectionKey);
			
			// The pending last section is hidden and detached unless it is arriving again.
			if (lastSection != null) {
				if (lastSection != section)	{
					lastSection.hide();
					lastSection.remove();
				}
			}

			lastSection = null;

			// A full section replaces the current one, while a popup is layered on top and leaves
			// the current section in content. Example: A shown, popup P arrives, so A stays; then
			// B arrives, so A (via prevSectionKey) and P are both removed.
			if (section.isPopup() == false) {
				if (currentSection != null) {
					currentSection.hide();
					currentSection.remove();
					currentSection = null;
				}
			}
			
			currentSection = section;
			if (currentSection.isPopup() == false)
				content.addActor(currentSection);
			else
				popups.addActor(currentSection);
			
			if (animationHelperGroup != null) {
				animationHelperGroup.remove();
			}

		}
		else {
			// Added last to root, blockInput covers content and popups and swallows touches until
			// the transition ends.
			addActor(blockInput);
			
			// The previous full section (the outgoing one, or the one beneath the popup) is hidden
			// and removed when the transition ends, unless it is the section arriving.
			lastSection = sections.get(prevSectionKey);
			
			// Placed last in each sequence, this runs once after moveTo finishes; returning true
			// ends the action.
			Action endAction = new Action () {
				@Override
				public boolean act (float delta) {
					setSectionOnTransitionEnds (section, params);
					return true;
				}
			};

			if (animationHelperGroup != null) animationHelperGroup.remove();
			animationHelperGroup = new Group();
			animationHelperGroup.setBounds(0, 0, getWidth(), getHeight());
			addActor(animationHelperGroup);
			// Adding the section here moves it out of any container it was in.
			animationHelperGroup.addActor(section);
			
			section.setBounds(0, 0, getWidth(), getHeight());
			
			// The outgoing and incoming containers matter only to the *_OUT transitions below.
			Widget currentContainer = content;
			if (currentSection.isPopup()) currentContainer = popups;

			Widget nextContainer = content;
			if (section.isPopup()) nextContainer = popups;
			
			if (transition == SectionTransitions.SLIDE_UP) {
				// Slide-in: the helper group starts one stage size off-screen, here at y =
				// -height, and moves to 0, carrying the incoming section over the current one.
				animationHelperGroup.setBounds(0, -getHeight(), getWidth(), getHeight());
				animationHelperGroup.addAction(sequence(moveTo(0, 0, .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_DOWN) {
				animationHelperGroup.setBounds(0, getHeight(), getWidth(), getHeight());
				animationHelperGroup.addAction(sequence(moveTo(0, 0, .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_LEFT) {
				animationHelperGroup.setBounds(getWidth(), 0, getWidth(), getHeight());
				animationHelperGroup.addAction(sequence(moveTo(0, 0, .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_RIGHT) {
				animationHelperGroup.setBounds(-getWidth(), 0, getWidth(), getHeight());
				animationHelperGroup.addAction(sequence(moveTo(0, 0, .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_UP_OUT) {
				// Slide-out: the incoming section is placed in its container at once while the
				// helper group, moved into the outgoing section's container, carries the current
				// section off-screen.
				nextContainer.addActor(section);
				currentContainer.addActor(animationHelperGroup);
				animationHelperGroup.addActor(currentSection);

				animationHelperGroup.addAction(sequence(moveTo(0, getHeight(), .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_DOWN_OUT) {
				nextContainer.addActor(section);
				currentContainer.addActor(animationHelperGroup);
				animationHelperGroup.addActor(currentSection);

				animationHelperGroup.addAction(sequence(moveTo(0, -getHeight(), .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_LEFT_OUT) {
				nextContainer.addActor(section);
				currentContainer.addActor(animationHelperGroup);
				animationHelperGroup.addActor(currentSection);

				animationHelperGroup.addAction(sequence(moveTo(-getWidth(), 0, .5f), endAction));
			}
			else if (transition == SectionTransitions.SLIDE_RIGHT_OUT) {
				nextContainer.addActor(section);
				currentContainer.addActor(animationHelperGroup);
				animationHelperGroup.addActor(currentSection);

				animationHelperGroup.addAction(sequence(moveTo(getWidth(), 0, .5f), endAction));
			}
			
		}
		
		// In animated transitions currentSection is still the outgoing section here, so it is the
		// one resized.
		updateLayout();

		if (footer != null) {
			// Re-inserted after content on each transition to keep the footer above the sections.
			addActorAfter(content, footer);
			footer.setVisible(true);
		}
	}
	
	/**
	 * Completes an animated swap; it is called only from endAction.
	 */
	private void setSectionOnTransitionEnds (SectionBase section, Object[] params) {
		onTransition = false;
		if (blockInput != null) blockInput.remove();
		if (params != null)
			section.show (params);
		else {
			// Without params, a section returning beneath a popup, or one arriving from a popup,
			// gets showFromPopup only when leaving a popup and no show call otherwise. Example: A,
			// popup P, back to A calls A.showFromPopup().
			if (section == lastSection || currentSection.isPopup())
				{
				if (currentSection.isPopup()) section.showFromPopup();}
			else
				section.show();
		}
		
		// Only a full section clears the pending last section and any popups; a popup leaves the
		// full section beneath it in place.
		if (section.isPopup() == false) {
			// Hide last section if there is one
			if (lastSection != null) {
				if (lastSection != section)	{
					lastSection.hide();
					lastSection.remove();
				}
			}
			
			while (popups.hasChildren()) {
				popups.getChild(0).remove();
			}
		}
		lastSection = null;

		currentSection = section;
		
		// Adding to a container moves a slid-in section out of the helper group before that group
		// is removed.
		if (currentSection.isPopup())
			popups.addActor(currentSection);
		else
			content.addActor(currentSection);
		
		if ( animationHelperGroup != null ){
			// Removing the helper also detaches the outgoing section that a *_OUT transition
			// carried.
			animationHelperGroup.remove();
		}
		if (footer != null)
			addActorAfter(content, footer);
	}
}
