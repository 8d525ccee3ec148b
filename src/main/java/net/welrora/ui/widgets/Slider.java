/*
 * Abstract base for stepped sliders made of optional up and down buttons, a Progress bar and a
 * background. The buttons only call the abstract onValueUp and onValueDown, so a subclass decides
 * how the value changes and then shows it through setValue.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public abstract class Slider extends Widget{

	public Button upBtn,downBtn;
	public Progress progress;
	public Group componentsGroup = new Group();

	public Slider(SliderStyle style) {
		super(style);

		if(style.upBtn != null){
			upBtn = new Button(style.upBtn) {

				@Override
				protected boolean onClick() {
					onValueUp();
					return true;
				}
			};

			addActor(upBtn);
		}
		if(style.downBtn != null){
			downBtn = new Button(style.downBtn){

				@Override
				protected boolean onClick() {
					onValueDown();
					return true;
				}
			};
			addActor(downBtn);
		}

		if(style.progress != null){
			progress = new Progress(style.progress);
			addActor(progress);
		}


		if (style.background!=null){
			com.badlogic.gdx.scenes.scene2d.ui.Image back = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);
			// Inserting the background at index 0 keeps it beneath the buttons and progress bar,
			// and the widget takes its size.
			addActorAt(0, back);
			setSize(back.getWidth(),back.getHeight());
			//	first actor inside the widget group


		}


	}


	public static class SliderStyle extends WidgetStyle{
		public Button.ButtonStyle upBtn,downBtn;
		public Progress.ProgressStyle progress;
		public Drawable background;
	}


	/**
	 * Reads the int as a percentage: 50 becomes 0.5 before it reaches the progress bar.
	 */
	public void setValue(int value){
		setValue(value/100f);
	}

	public void setValue(float value){
		progress.setValue(value);
	}


	protected abstract void onValueUp();
	protected abstract void onValueDown();


}
