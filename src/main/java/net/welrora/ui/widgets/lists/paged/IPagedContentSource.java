/*
 * Supplies list content by page: whether a page index exists for a given page size, and the actors
 * on that page.
 */
package net.welrora.ui.widgets.lists.paged;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public interface IPagedContentSource {
    boolean hasPage(int page,int items_per_page);


    ArrayList<Actor> getItems(int page,int items_per_page);



}
