/*
 * Describes one content entry whose uri is a "prefix:payload" string naming its kind, such as web
 * page, section, application, file, newspaper, radio, book or article, and whose iconImage uses
 * the same form for the icon source. The isX checks test the prefix. The getX methods split off
 * the payload at the first colon, sometimes split that payload again at the first comma, and cache
 * the pieces in private fields. Because most getters parse only while their cache is null,
 * refreshInfo has to run after uri or iconImage change. getType reports the prefix and refines
 * file items by their extension.
 */
package net.welrora.business.entities;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public abstract class BaseContentItem implements IContentItem {

    /**
     * Each prefix is matched together with a following colon, so uri "web:x" is a web item while
     * "webx" or a bare "web" is not.
     */
    public static String WEB_PREFIX = "web";

    public static String SECTION_PREFIX = "section";

    public static String APPLICATION_PREFIX = "application";

    public static String FILE_PREFIX = "file";

    public static String NEWSPAPER_PREFIX = "newspaper";

    public static String RADIO_PREFIX = "radio";

    public static String BOOK_PREFIX = "book";

    public static String ARTICLE_PREFIX = "article";

    /**
     * The four image prefixes below apply to iconImage, not to uri.
     */
    public static String IMAGE_TEXTURE_PREFIX = "texture";

    public static String IMAGE_URL_PREFIX = "url";

    public static String IMAGE_BASE64_PREFIX = "base64";

    public static String IMAGE_PACKAGE_PREFIX = "package";

    /**
     * Clears every parsed-value cache so the next getter call re-reads uri and iconImage; without
     * it, getters that check their cache keep returning values from the old strings.
     */
    public void refreshInfo(){
        this.web_Url = null;
        this.section_Id = null;
        this.application_DownloadUrl = null;
        this.application_PackageName = null;
        this.radio_Url = null;
        this.file_Path = null;
        this.newspaper_Url = null;
        this.book_DownloadUrl = null;
        this.book_LocalFilename = null;
        this.article_DownloadUrl = null;
        this.article_LocalFilename = null;
        this.iconImage_texture = null;
        this.iconImage_url = null;
        this.iconImage_localName = null;
        this.iconImage_package = null;
    }

    /**
     * Lazily filled caches of pieces parsed from uri or iconImage; null means not yet parsed or
     * not present.
     */
    private String web_Url;

    private String section_Id;

    private String application_PackageName;

    private String application_DownloadUrl;


    private String radio_Url;

    private String file_Path;

    private String newspaper_Url;

    private String book_DownloadUrl;

    private String book_LocalFilename;

    private String article_DownloadUrl;

    private String article_LocalFilename;

    private String iconImage_texture;

    private String iconImage_url;

    private String iconImage_localName;

    private String iconImage_package;

    /**
     * A kind prefix, a colon, then a payload; only the first colon separates them, so the payload
     * may itself contain colons, as in "radio:a:b" with payload "a:b".
     */
    public String uri;
    public String iconImage;
    public String title;
    public String parentId;
    public String hash;
    public String help;
    public boolean showTitle = true;
    public boolean isLocal = false;
    public Integer position;

    public boolean isApplication(){
        return uri != null && uri.startsWith(BaseContentItem.APPLICATION_PREFIX + ":");
    }

    public boolean isWeb(){
        return uri != null && uri.startsWith(BaseContentItem.WEB_PREFIX + ":");
    }

    public boolean isSection(){
        return uri != null && uri.startsWith(BaseContentItem.SECTION_PREFIX + ":");
    }

    public boolean isRadio(){
        return uri != null && uri.startsWith(BaseContentItem.RADIO_PREFIX + ":");
    }

    public boolean isFile(){
        return uri != null && uri.startsWith(BaseContentItem.FILE_PREFIX + ":");
    }

    public boolean isNewspaper(){
        return uri != null && uri.startsWith(BaseContentItem.NEWSPAPER_PREFIX + ":");
    }

    public boolean isBook(){
        return uri != null && uri.startsWith(BaseContentItem.BOOK_PREFIX + ":");
    }

    public boolean isArticle(){
        return uri != null && uri.startsWith(BaseContentItem.ARTICLE_PREFIX + ":");
    }

    public boolean isIconImageTexture(){
        return iconImage != null && iconImage.startsWith(BaseContentItem.IMAGE_TEXTURE_PREFIX + ":");
    }

    public boolean isIconImageUrl(){
        return iconImage != null && iconImage.startsWith(BaseContentItem.IMAGE_URL_PREFIX + ":");
    }

    public boolean isIconImageBase64(){
        return iconImage != null && iconImage.startsWith(BaseContentItem.IMAGE_BASE64_PREFIX + ":");
    }

    public boolean isIconImagePackage(){
        return iconImage != null && iconImage.startsWith(BaseContentItem.IMAGE_PACKAGE_PREFIX + ":");
    }

    /**
     * For iconImage "texture:button" this returns "button"; with any other prefix it returns the
     * cached value, which is null unless set earlier.
     */
    public String getIconImageTextureName(){

        if(this.iconImage_texture == null && isIconImageTexture()){
            String[] infoPieces = iconImage.split(":",2);
            if(infoPieces.length == 2){
                this.iconImage_texture = infoPieces[1];
            }
        }

        return this.iconImage_texture;

    }

    /**
     * The payload is either "url" or "localName,url", split at the first comma: "url:pic,u2" gives
     * url "u2" and also caches the local name "pic". In the no-comma case the local name is left
     * for getIconImageLocalName to derive.
     */
    public String getIconImageUrl(){

        if(this.iconImage_url == null && isIconImageUrl()){
            String[] infoPieces = iconImage.split(":",2);
            if(infoPieces.length == 2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.iconImage_url = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.iconImage_localName = infoSubPieces[0];
                    this.iconImage_url = infoSubPieces[1];
                }
            }
        }

        return this.iconImage_url;
    }

    /**
     * Without a comma the local name is the url's String.hashCode in decimal: for "url:abc" the
     * url is "abc" and the name is "96354", and negative hashes keep their minus sign. This branch
     * still runs after getIconImageUrl, because that path leaves the local-name cache null.
     */
    public String getIconImageLocalName(){
        if(this.iconImage_localName == null  && isIconImageUrl()){
            String[] infoPieces = iconImage.split(":",2);
            if(infoPieces.length == 2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.iconImage_url = infoSubPieces[0];
                    this.iconImage_localName = String.valueOf(this.iconImage_url.hashCode());
                } else if(infoSubPieces.length == 2){
                    this.iconImage_localName = infoSubPieces[0];
                    this.iconImage_url = infoSubPieces[1];
                }
            }
        }
        return this.iconImage_localName;
    }

    public String getIconImagePackageName(){
        if(this.iconImage_package == null && isIconImagePackage()){
            String[] infoPieces = iconImage.split(":",2);
            if(infoPieces.length == 2){
                this.iconImage_package = infoPieces[1];
            }
        }
        return this.iconImage_package;
    }

    public String getWebUrl(){
        if(this.web_Url == null && isWeb()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                this.web_Url = infoPieces[1];
            }
        }
        return this.web_Url;
    }

    public String getSectionId(){
        if(this.section_Id == null && isSection()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                this.section_Id = infoPieces[1];
            }
        }
        return this.section_Id;
    }

    /**
     * The payload is "package" or "package,downloadUrl"; when a comma is present, either
     * application getter fills both caches.
     */
    public String getApplicationPackageName(){
        if(this.application_PackageName == null && this.isApplication()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces  = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.application_PackageName = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.application_PackageName = infoSubPieces[0];
                    this.application_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.application_PackageName;
    }

    /**
     * Strips whatever text comes before the first colon, whether it is a known prefix or not, and
     * returns the whole uri when there is no colon. Requires a non-null uri.
     */
    public String getUri() {
        String[] uriPieces = uri.split(":", 2);
        if(uriPieces.length == 2){
            return uriPieces[1];
        }
        return uri;
    }

    /**
     * Stays null when the payload has no comma; in that case the cache never fills and each call
     * parses the uri again.
     */
    public String getApplicationDownloadUrl(){
        if(this.application_DownloadUrl == null && this.isApplication()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces  = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.application_PackageName = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.application_PackageName = infoSubPieces[0];
                    this.application_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.application_DownloadUrl;
    }

    public String getRadioUrl(){

        if(this.radio_Url == null && isRadio()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                this.radio_Url = infoPieces[1];
            }
        }
        return this.radio_Url;
    }

    public String getNewspaperUrl(){

        if(this.newspaper_Url == null && this.isNewspaper()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                this.newspaper_Url = infoPieces[1];
            }
        }
        return this.newspaper_Url;

    }

    public String getFilePath(){

        if(this.file_Path == null && isFile()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                this.file_Path = infoPieces[1];
            }
        }
        return this.file_Path;
    }

    /**
     * Unlike the other getters, this one parses on every call without checking its cache, so book
     * values follow uri changes without refreshInfo. The payload is "localFilename" or
     * "localFilename,downloadUrl": "book:b.epub,u" gives the file b.epub and the url u.
     */
    public String getBookDownloadUrl(){

        if(isBook()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.book_LocalFilename = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.book_LocalFilename = infoSubPieces[0];
                    this.book_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.book_DownloadUrl;
    }

    /**
     * With no comma the whole payload becomes the local filename, and the download url keeps
     * whatever was stored before.
     */
    public String getBookLocalFilename(){

        if(isBook()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.book_LocalFilename = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.book_LocalFilename = infoSubPieces[0];
                    this.book_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.book_LocalFilename;
    }

    /**
     * Uses the same layout as books, with the local filename first, but caches its result:
     * "article:a.html,u" yields the url u and the file a.html.
     */
    public String getArticleDownloadUrl(){

        if(this.article_DownloadUrl == null && this.isArticle()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.article_LocalFilename = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.article_LocalFilename = infoSubPieces[0];
                    this.article_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.article_DownloadUrl;
    }

    public String getArticleLocalFilename(){

        if(this.article_LocalFilename == null && this.isArticle()){
            String[] infoPieces = uri.split(":", 2);
            if(infoPieces.length==2){
                String[] infoSubPieces = infoPieces[1].split(",", 2);
                if(infoSubPieces.length == 1){
                    this.article_LocalFilename = infoSubPieces[0];
                } else if(infoSubPieces.length == 2){
                    this.article_LocalFilename = infoSubPieces[0];
                    this.article_DownloadUrl = infoSubPieces[1];
                }
            }
        }
        return this.article_LocalFilename;
    }

    /**
     * Returns the text before the first colon, known prefix or not, null for a null uri, and the
     * uri itself when it has no colon. File items are refined by the lowercased extension that
     * libGDX FileHandle reports: "file:/m/Song.MP3" gives "file-audio", while "file:/m/a.txt", or
     * a path with no extension, stays "file".
     */
    public String getType() {
        String type = null;
        if (this.uri != null) {
            String[] typePieces = this.uri.split(":", 2);
            if(typePieces.length > 0){
                type = typePieces[0];
            }
            if ("file".equals(type)){
                File file = new File(typePieces[1]);
                FileHandle fileHandle = new FileHandle(file);
                String extension = fileHandle.extension().toLowerCase();

                if(extension.equals("pdf") || extension.equals("epub")){
                    type = "file-book";
                }else if(extension.equals("png") || extension.equals("jpg")){
                    type = "file-image";
                }else if(extension.equals("mp4") || extension.equals("mpeg") || extension.equals("avi")){
                    type = "file-video";
                }else if(extension.equals("mp3")){
                    type = "file-audio";
                }
            }
        }
        return type;
    }
}
