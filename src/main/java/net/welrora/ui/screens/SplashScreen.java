/*
 * Splash screen that draws a full-screen image loaded from the internal splash.jpg file and an
 * optional strip of status text. setInfoText only stores the text; render copies it into the label
 * on the next frame and clears it, so each new text is applied once. The label is built on the
 * first setInfoText call. The progress, update, initialize and skin methods are empty hooks with
 * default results for subclasses.
 */
package net.welrora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import net.welrora.common.lang.LocalizedString;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.layout.WidgetBounds;
import net.welrora.ui.widgets.layout.WidgetPadding;
import net.welrora.ui.widgets.layout.WidgetSize;

/**
 * Splash screen
 *
 */
public class SplashScreen extends ScreenBase
{
	private Label infoLabel;
	private Label.LabelStyle labelStyle;
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private Actor colorHelper = new Actor();
	private Color progressColor = new Color(0, 0, 0, 1);
	private String infoText = null;
	private Image.ImageStyle bgStyle = new Image.ImageStyle();
	private Image bg;
	private BitmapFont defaultFont;
	
	public SplashScreen()
	{
		bgStyle.bounds = new WidgetBounds();
		bgStyle.bounds.padding = new WidgetPadding();
		bgStyle.bounds.padding.top = 0;
		bgStyle.bounds.padding.left = 0;
		bgStyle.bounds.padding.right = 0;
		bgStyle.bounds.padding.bottom = 0;
		// Zero padding on every side with the fill mode makes the image cover the whole stage.
		bgStyle.scale_mode = "fill";
		bgStyle.image = new SpriteDrawable(new Sprite(new Texture(Gdx.files.internal("splash.jpg"))));
		
		if (bg != null) bg.remove();
		bg = new Image(bgStyle);
		stage.addActor(bg);

		defaultFont = new BitmapFont();
	}

	/**
	 * Final, so subclasses cannot skip handing pending info text to the label.
	 */
	@Override
	final public void render(float delta)
	{
		super.render(delta);
		
		if (infoText != null)
		{
			infoLabel.setText(infoText);
			// Clearing the pending text means setText runs only when new text has arrived since
			// the last frame.
			infoText = null;
		}
	}

	protected float getProgress()
	{
		return 0;
	}
	
	protected void onUpdate(float deltaTime)
	{
	}

	protected void onInitialize()
	{
	}
	
	@Override
	public void show()
	{
		super.show();
	}
	
	public Image getBackground()
	{
		return bg;
	}

	@Override
	public Color getClearColor()
	{
		return clearColor;
	}

	public void goToSkin(String skinName, Color clearColor, float time)
	{
	}

	public void setSkin(String skinName, Color clearColor)
	{
	}
	
	/**
	 * Sets a info text
	 * 
	 * @param text
	 */
	public void setInfoText(String text)
	{
		// The first call builds the label: white default font on a 60%-opaque black strip sized
		// 1024x32; later calls reuse it.
		if (labelStyle == null)
		{
			labelStyle = new Label.LabelStyle();
			labelStyle.font = defaultFont;
			labelStyle.fontColor = Color.WHITE;
			labelStyle.bounds = new WidgetBounds();
			labelStyle.bounds.padding = new WidgetPadding();
			labelStyle.bounds.padding.bottom = 0;
			labelStyle.bounds.padding.left = 0;
			labelStyle.bounds.padding.right = 0;
			labelStyle.backgroundColor = new Color(0, 0, 0, 0.6f);
			labelStyle.bounds.size = new WidgetSize(1024, 32);
			
			infoLabel = new Label(new LocalizedString("", false), labelStyle);
			stage.addActor(infoLabel);
		}
		
		// Shown on the next render, not right away.
		infoText = text;
	}
}
