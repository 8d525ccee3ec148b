/*
 * Lists configuration keys, each carrying a text value identical to its constant name, and
 * toString returns that value in place of the default.
 */
package net.welrora.os;

public enum ConfigurationId {
	
	nino_titulo_principal("nino_titulo_principal"),
	nino_titulo_mis_grabaciones("nino_titulo_mis_grabaciones"),
	nino_titulo_mi_musica("nino_titulo_mi_musica"),
	nino_titulo_mi_arte("nino_titulo_mi_arte"),
	nino_titulo_videos_web("nino_titulo_videos_web"),
	nino_titulo_mis_aplicaciones("nino_titulo_mis_aplicaciones"),
	nino_titulo_galeria_de_fotos_y_videos("nino_titulo_galeria_de_fotos_y_videos"),
	nino_titulo_configuraciones("nino_titulo_configuraciones"),
	parental_titulo_idiomas("parental_titulo_idiomas"),
	parental_titulo_aplicaciones("parental_titulo_aplicaciones"),
	parental_titulo_permisos("parental_titulo_permisos"),
	parental_titulo_temporizador("parental_titulo_temporizador");


    /**
     * Fixed per constant at construction, so nino_titulo_mi_arte holds the text
     * nino_titulo_mi_arte.
     */
    private String string;

    private ConfigurationId( String string ) {
        this.string = string;
    }

    @Override public String toString() {
        return string;
    }
	
	
}
