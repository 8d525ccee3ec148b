/*
 * Builds a skin-styled, tappable icon as a stack of actors: an optional fixed or randomly picked
 * back, a placeholder, content loaded asynchronously through an image resolver, front frames, a
 * hidden selection frame, title and subtitle, tagged images and buttons, and a loader on top.
 * Subclasses supply the resolver request, texts, tint, help text and click handling through
 * protected hooks. The constructor only sizes the widget and makes the loader. initialize() must
 * then be called to build the layers, and its addActor order sets the drawing order. Resolved
 * content becomes a texture on a Timer task, and dispose() frees those textures and cancels a
 * pending request.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.lang.LocalizedString;
import net.welrora.images.resolvers.IImageResolverCallback;
import net.welrora.images.resolvers.ImageResolverBaseRequest;
import net.welrora.ui.AudioManager;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.layout.WidgetSize;

public abstract class Icon extends Widget implements Disposable {
    /**
     * Guards initialize() so the layers are built only once.
     */
    private boolean initialized=  false;
    /**
     * Sfondo statico
     */
    private Image image_back;
    /**
     * Sfondo randomico
     */
    private Image image_back_random;
    private Image image_front;
    private Image image_front_random;
    private Image image_selected_front;
    private Image contentPlaceholder;
    /**
     * The request handed to the shared image resolver; kept so dispose() can cancel it while it is
     * still pending.
     */
    private ImageResolverBaseRequest thumbnailResolver;
    private Title title;
    private Title subtitle;
    /**
     * Private Timer that runs texture creation for resolved content; stopped in dispose().
     */
    private Timer timer = new Timer();
    
    /**
     * Holds every styled button and is set to childrenOnly, so only the buttons themselves take
     * touches, not the group's empty area.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup buttonsGroup = new com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup();

    private IconStyle style;

	/**
	 * Textures created from resolved content files; each is disposed and the list cleared in
	 * dispose().
	 */
	protected ArrayList<Texture> disposables = new ArrayList<Texture>();

	private LoaderSmall loader;

	/**
	 * Buttons keyed by tag; untagged buttons are left out of this map and made untouchable.
	 */
	private HashMap<String,Button> buttons = new HashMap<String,Button>();

	private HashMap<String,Image> images =  new HashMap<String,Image>();

    public Icon(String name) {
        this(Assets.getSkin().get(name, IconStyle.class));
    }

    public boolean isInitialized() {
        return initialized;
    }
    /**
     * Sets the size from style.bounds.size when both are present and always creates a loader,
     * styled or default, so showLoader() and hideLoader() have one to act on; no child actors are
     * added until initialize().
     */
    public Icon(IconStyle style) {
        super(style);
        this.style = style;

        if(style.bounds != null && style.bounds.size != null)
            setSize(style.bounds.size.width,style.bounds.size.height);

        if(style.loader!=null)
            loader = new LoaderSmall(style.loader);
        else loader = new LoaderSmall();
    }

    protected Image.ImageStyle getContentStyle(){
        return style.content;
    }

    /**
     * Each layer is appended with addActor, so later layers draw over earlier ones. Content
     * resolves later and is inserted under the fronts by setContentDrawable().
     */
    public void initialize() {
    	
    
    	if(isInitialized())return;
        initialized = true;
        
        setDrawOutsideBounds(true);
        addInputListener();

        if(style.back!=null) {
			image_back = new Image(style.back);
			addActor(image_back);
            if(getBackgroundColor()!=null)
                image_back.setColor(getBackgroundColor());
        }

        if(style.random_back!=null)
        {

        	image_back_random = new Image(getBack(style.random_back));

        	addActor(image_back_random);
        	
        }
        


        // A missing content style is replaced in place on the style object, so onInitializeContent
        // always receives a non-null style.
        if(style.content==null){
            style.content = new Image.ImageStyle();
        }
        // inserisco il placeholder prima del contenuto
        if(style.contentPlaceholder!=null) {
            contentPlaceholder = new Image(style.contentPlaceholder);
            addActor(contentPlaceholder);
        }

        onInitializeContent(style.content);

        if(style.front!=null) {
        	image_front = new Image(style.front);
            addActor(image_front);
        }
        
        if(style.random_front!=null)
        {

        	image_front_random = new Image(getFront(style.random_front));
            addActor(image_front_random);
        	
        }

        if(style.selected_front!=null){
            image_selected_front = new Image(style.selected_front);
            addActor(image_selected_front);
            // The selection frame starts hidden; setSelected() toggles it.
            image_selected_front.setVisible(false);
        }

        // Titolo
        if(style.title!=null){
            title = new Title(style.title);
            title.setText(new LocalizedString(getTitle(),false));
            addActor(title);
        }

        // sottotitolo
        if(style.subtitle!=null){
            subtitle = new Title(style.subtitle);
            subtitle.setText(new LocalizedString(getSubTitle(),false));
            addActor(subtitle);
        }

        onContentInitialized();

        if(style.images!=null){
            for(Image.ImageStyle imageStyle : style.images){
                Image image = new Image(imageStyle);
                addActor(image);
                // Only tagged images can be looked up through getImage(); untagged ones are still
                // shown.
                if(image.getTag()!=null) images.put(image.getTag(),image);
            }
        }

		buttonsGroup.setSize(getWidth(), getHeight());

        addActor(buttonsGroup);

        buttonsGroup.setTouchable(Touchable.childrenOnly);
        if(style.buttons!=null){
            for(Button.ButtonStyle buttonStyle : style.buttons){
            	Button button = new Button(buttonStyle);
                buttonsGroup.addActor(button);
                // An untagged button takes no touches, so a tap on it reaches the icon's own click
                // handling.
                if(button.getTag()==null) button.setTouchable(Touchable.disabled);
                else buttons.put(button.getTag(), button);
            }
        }

        addActor(loader);
        // Centred at the truncated half size: a 101 by 51 icon puts the loader's centre at (50,
        // 25).
        loader.setPosition((int)(getWidth()/2),(int)( getHeight()/2), Align.center);

        // The centred origin makes the 0.95 press scale in the input listener shrink the icon
        // toward its middle.
        setOrigin(getWidth() / 2f, getHeight() / 2f);


    }

    public Button getButton(String tag){
        return buttons.get(tag);
    }

    public Image getImage(String tag){
        return images.get(tag);
    }


    public void showLoader(){
        if(loader!=null) loader.setVisible(true);
    }

    public void hideLoader(){
        if(loader!=null) loader.setVisible(false);
    }

    /**
     * The change is posted with Timer.post rather than applied at once, so it shows when the timer
     * next runs its tasks. Without a selected_front style nothing happens.
     */
    protected final void setSelected(final boolean selected){
        if(image_selected_front!=null){
            Timer.post(new Timer.Task() {
                @Override
                public void run() {
                    image_selected_front.setVisible(selected);
                }
            });
        }
    }

    /**
     * By default a button tap is routed to onClick; subclasses override this to tell buttons apart
     * by tag.
     */
    protected void onButtonClick(String tag){
    	onClick();
    }

    /**
     * Prefers the fixed front and falls back to the random one, which may also be null.
     */
    public Image getFrontImage(){
    	if(image_front!=null)
    		return image_front;
    	else return image_front_random;
    	
    }
    
    public Image getBackImage(){
    	
    	if(image_back!=null)
    		return image_back;
    	else return image_back_random;
    }

    /**
     * Risolve in modo asincrono l'immagine del contenuto
     */
    protected void onInitializeContent(final Image.ImageStyle contentStyle) {
        // The requested size comes from style.content; a content style without a size in its
        // bounds asks for the icon's own size. Only IOException is caught.
        try {
            // Reads the size from the field style.content, the same object initialize() passes in.
            // A null width or height falls back to the icon's own, so width 64 and no height on a
            // 100-tall icon requests 64 by 100.
            WidgetSize size = style.content.bounds.size;
            thumbnailResolver = getImageResolver(
                    size != null && size.width != null ? size.width.intValue() : (int) getWidth(),
                    size != null && size.height != null ? size.height.intValue() : (int) getHeight(),
                    style.content.scale_mode);

            // The default getImageResolver() returns null, so no request is made and showLoader()
            // is not called.
            if (thumbnailResolver == null) {
                return;
            }

            IImageResolverCallback cb = new IImageResolverCallback() {

                @Override
                public void imageResolvedStart() {
                }

                @Override
                public void imageResolvedEnd(final File image) {
                    // A null file ends the callback without hiding the loader.
                    if (image == null) {
                        return;
                    }
                    // The texture is built in a libGDX Timer task, which runs on the render thread
                    // where textures can be created, not in the callback itself.
                    timer.postTask(new Timer.Task() {
                        @Override
                        public void run() {
                            try {
                                if (contentStyle != null && image != null) {
                                    FileHandle file = new FileHandle(image);
                                    Texture texture = new Texture(file);
                                    // Recorded before use, so dispose() frees it even if
                                    // setContentDrawable then throws.
                                    disposables.add(texture);
                                    Sprite contentSprite = new Sprite(texture);
                                    setContentDrawable(new SpriteDrawable(contentSprite),contentStyle);
                                }
                            } catch (Exception e) {
                            	// Any failure hides the loader and is logged, and the placeholder
                            	// stays in place.
                            	hideLoader();
                                Log.error("Icon image resolved end", e);
                            }
                        }
                    });
                    timer.start();

                }

                @Override
                public void imageResolvedAbort(Exception e) {
                    // An abort only logs, and the loader shown before the request stays visible.
                    Log.debug("imageResolvedAbort");
                    Log.error(e.getMessage());

                }
            };
            
            // The loader and the callback are set up before the request is submitted, so an
            // immediate callback finds both in place.
            showLoader();
            thumbnailResolver.setCallback(cb);
            ExecutionContext.getImageResolver().resolveImage(thumbnailResolver);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the passed style's image and inserts the new actor right after the back images
     * (the random back, else image_back), or first when there is no back image, so it stays under
     * the frames and buttons. The placeholder is removed only once content exists.
     */
    protected void setContentDrawable(Drawable image,Image.ImageStyle style){
        style.image = image;
        final Image contentImage = new Image(style);
        Image below = image_back_random != null ? image_back_random : image_back;
        if (below != null) addActorAfter(below, contentImage);
        else addActorAt(0, contentImage);
        // Drawing outside its bounds is turned off, and layout runs at once, so its scale mode is
        // applied before the first draw.
        contentImage.setDrawOutsideBounds(false);
        contentImage.layout();
        hideLoader();
        if (contentPlaceholder != null) {
            contentPlaceholder.remove();
            contentPlaceholder = null;
        }

    }

    protected Image.ImageStyle getBack(Image.ImageStyle[] style){
    	
    	// Picks an entry with a Random seeded from the current millisecond, so a 3-entry array
    	// yields index 0, 1 or 2. An empty array makes nextInt throw IllegalArgumentException.
    	int r=  new Random((new Date()).getTime()).nextInt((style.length));

        return style[r] ;
    }
    
    protected Image.ImageStyle getFront(Image.ImageStyle[] style){
    	
    	// Works like getBack. Two calls in the same millisecond on arrays of equal length pick the
    	// same index.
    	int r=  new Random((new Date()).getTime()).nextInt((style.length));

        return style[r] ;
    }


    private void addInputListener() {

        // Un tocco senza trascinamento attiva il bottone colpito oppure l'icona
        addListener(new InputListener(){
            // Press position, truncated to whole numbers, compared in touchUp to tell a tap from a
            // drag.
            float touchX = 0;
            float touchY = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchX = (int) x;
                touchY= (int) y;

                // Running actions are cleared so they cannot override the pressed scale.
                clearActions();
                setScale(0.95f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                clearActions();
                setScale(1f);


                // A release within 10 units of the press on both axes counts as a tap. A press at
                // (20.7, 30.2) is stored as (20, 30), so a release at (28, 31) differs by 8 and 1
                // and counts.
                if(Math.abs(touchX-x)< 10 && Math.abs(touchY-y) < 10){
                    boolean buttonClick = false;
                    Actor actor = hit(x,y,true);

                    // When the hit is a Group other than a scene2d Button, it is set to
                    // childrenOnly and hit again so a child inside it can be found. The group
                    // stays childrenOnly afterwards.
                    if(actor instanceof Group && !(actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button)){
                        ((Group) actor).setTouchable(Touchable.childrenOnly);
                        actor = hit(x,y,true);
                    }
                    // A button tap needs the hit actor to be a scene2d Button whose parent is this
                    // package's Button, and that parent's tag is passed on.
                    if(actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button
                            && actor.getParent() instanceof Button){
                        onButtonClick(((Button)actor.getParent()).getTag());
                        buttonClick= true;
                    }

                    if(!buttonClick){

                        AudioManager.getInstance().playButtonClick();

                        // With text-to-speech enabled and non-empty help text, a first tap reads
                        // the help text. A tap while this icon is the last object read runs
                        // onClick.
                        if(ExecutionContext.getTextToSpeechHandler()!=null && ExecutionContext.getTextToSpeechHandler().isEnabled() && getHelpText()!= null && !getHelpText().isEmpty()){

                            if(ExecutionContext.getTextToSpeechHandler().isLastObject(Icon.this)){
                                setDrawBounds(false);
                                onClick();
                            }
                            else {
                                ExecutionContext.getTextToSpeechHandler().read(getHelpText(), Icon.this);
                            }
                        }
                        else
                            onClick();
                    }
                }
            }
        });

    }

    /**
     * Default click handling only prints; subclasses override it.
     */
    protected void onClick() {
        System.out.println("click");
    }

    @Override
    public void dispose() {
        // Only textures made from resolved content and the pending request are released here, and
        // child Images are not disposed.
        for (Texture t : disposables)
            t.dispose();
        if(thumbnailResolver!=null)
            ExecutionContext.getImageResolver().cancel(thumbnailResolver);
        timer.stop();
        disposables.clear();
    }

    public void setTitleVisible(boolean visible)
    {
    	if(title!=null)
          title.setVisible(visible);
    }
    
    public void setTitle(String title){
        if(this.title!=null)
            this.title.setText(new LocalizedString(title,false));
    }

    /**
     * Skin-loaded style. A null front, back, title, subtitle, images, buttons or placeholder field
     * skips that layer in initialize().
     */
    public static class IconStyle extends Widget.WidgetStyle {
        public Image.ImageStyle front;
        public Image.ImageStyle[] random_front;
        public Image.ImageStyle selected_back;
        public Image.ImageStyle selected_front;
        public Image.ImageStyle[] random_back;
        public Title.TitleStyle title;
        public Title.TitleStyle subtitle;
        public Image.ImageStyle back;
        public Image.ImageStyle content;
        public Button.ButtonStyle[] buttons;
        public LoaderSmall.LoaderSmallStyle loader;
        public Image.ImageStyle[] images;
        public Image.ImageStyle contentPlaceholder;
    }

    /**
     * Hook defaults: a null tint leaves the back untinted, null help text skips the speech path,
     * and a null resolver skips content loading.
     */
    protected Color getBackgroundColor(){
        return null;
    }
    protected String getHelpText() {
        return null;
    }
    protected ImageResolverBaseRequest getImageResolver(int width, int height,String scaleMode) {
        return null;
    }
    protected String getSubTitle(){
        return "";
    }
    protected String getTitle(){
        return "";
    }
    protected void onContentInitialized(){}

}
