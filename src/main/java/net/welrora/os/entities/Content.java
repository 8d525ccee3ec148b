package net.welrora.os.entities;

import net.welrora.business.entities.BaseContentItem;

/**
 * Representa un contenido de Welrora.
 */
public class Content extends BaseContentItem {

    /**
     * The key is the title, so two contents with the same title share one key.
     */
    @Override
    public String getKey() {
        //la clave del elemento se obtiene a partir del título
        return title;
    }

}
