package net.welrora.os.entities;

import com.badlogic.gdx.graphics.Color;

import net.welrora.business.entities.BaseContentItem;

/**
 * The color and the images apply to the category as a whole.
 */
public class ContentCategory extends BaseContentItem{

	public String id;
	public Color color;
	public String backgroundImage;
	public String headerImage;

	@Override
	public String getKey() {
		//la clave del elemento se obtiene a partir del identificador
		return id;
	}

}
