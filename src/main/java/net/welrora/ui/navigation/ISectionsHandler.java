/*
 * Keeps one screen's sections by key and moves between them, optionally with parameters and a
 * transition. NavigationHandler fetches it again before each section move.
 */
package net.welrora.ui.navigation;

import net.welrora.ui.screens.SectionBase;

public interface ISectionsHandler {

	void addSection(String sKey, SectionBase section);

	void gotoSection(String sectionKey);

	void gotoSection(String sectionKey, SectionTransitions transition);

	void gotoSection(String sectionKey, Object[] params, SectionTransitions transition);

	void sectionBack(SectionTransitions transition);

	void onResume();

	SectionBase getCurrentSection();

	String getCurrentSectionKey();

	
}
