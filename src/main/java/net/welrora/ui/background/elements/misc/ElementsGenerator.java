/*
 * Fills a parent group with background actors. start arms a repeating timer task that spawns
 * asteroids at a random height on the left or right edge. It also builds one reusable actor per
 * meteorite, umbrella and plane style, each of which removes itself and pulls another one in when
 * its cycle ends, and it adds spiral actors once. vanish pauses spawning and makes the vanishable
 * children leave. start must run before vanish, because it sets the parent.
 */
package net.welrora.ui.background.elements.misc;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

import net.welrora.ui.IVanishable;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.backgrounds.elements.pet.PetPlane;
import net.welrora.ui.backgrounds.elements.pet.PetUmbrella;

public class ElementsGenerator implements IVanishable {

	public static class ElementsGeneratorStyle{
		public int maxElements = 1;
		public float minTime = .5f;
		public float maxTime = 3;
		public Meteorite.MeteoriteStyle[] meteorites;
		public Asteroid.AsteroidStyle[] asteroids;
		public PetUmbrella.PetUmbrellaStyle[] umbrella;
		public PetPlane.PetPlaneStyle[] plane;
		public Spiral.SpiralStyle[] spirals;
		
		public float vanishX = 0f;
		public float vanishY = -1f;
	}
	
	private Group parent;
	private Timer t = new Timer();
	private Random r = new Random();
	private boolean paused = false;
	private Random random = new Random();
	
	public void setPaused(boolean paused){
		this.paused = paused;
	}
	
	/**
	 * Each run re-arms the task after minTime plus up to maxTime seconds, e.g. 0.5 + 3 * random
	 * gives 0.5 to 3.5. When not paused and no asteroid styles exist, the task does not re-arm and
	 * spawning ends.
	 */
	private Timer.Task task = new Timer.Task() {
		@Override
		public void run() {
		
			if(!paused){
				if(style.asteroids != null && style.asteroids.length > 0){
					Asteroid a;
					
					// The chosen style is the array entry itself, so the position and direction
					// written next stay in it for later spawns. They must be set before start
					// copies them.
					a = new Asteroid(style.asteroids[random.nextInt(style.asteroids.length)]);
					
					parent.addActor(a);
					
					a.style.initialPos = new Vector2(400,300);
					a.style.direction = 0;
					
					a.style.initialPos.x = 0;
					a.style.initialPos.y = (float)(parent.getHeight() * Math.random());
					
					if(Math.random()>.5){
						// start from the right edge instead
						a.style.initialPos.x = parent.getWidth();
						a.style.direction += 180;
					}
					
					a.start();
					
					t.scheduleTask(task, (float) (style.minTime + style.maxTime * Math.random()));
				}
			}else{
				t.scheduleTask(task, (float) (style.minTime + style.maxTime * Math.random()));
			}
			
			
		}
	};
	
	private ArrayList<Actor> elements = new ArrayList<Actor>();
	
	private ElementsGeneratorStyle style;
	
	public ElementsGenerator(ElementsGeneratorStyle style){
		this.style = style;
	}
	
	public ElementsGenerator() {
		this(Assets.getSkin().get(ElementsGeneratorStyle.class));
	}

	
	
	public void start(Group parent){
		this.parent = parent;
		
		// The first run happens at once. Pausing only skips spawns, while the task keeps
		// re-arming.
		t.scheduleTask(task, 0);
		
		if(style.meteorites != null)
			for(Meteorite.MeteoriteStyle s : style.meteorites){
				// Each of these actors is built once and reused; when its cycle ends it removes
				// itself and another is drawn into the parent.
				Meteorite m = new Meteorite(s) {
					
					@Override
					protected void onCycleEnds() {
						
						this.remove();
						addAnElement();
					}
				};
						
				elements.add(m);
				
			}
		
		
		if(style.umbrella != null)
			for(PetUmbrella.PetUmbrellaStyle s : style.umbrella){
				PetUmbrella m = new PetUmbrella(s) {
					
					@Override
					protected void onCycleEnds() {
						this.remove();
						addAnElement();
					}
				};
						
				elements.add(m);
				
			}
		
		if(style.plane != null)
			for(PetPlane.PetPlaneStyle s : style.plane){
				PetPlane m = new PetPlane(s) {
					
					@Override
					protected void onCycleEnds() {
						
						this.remove();
						addAnElement();
					}
				};
						
				elements.add(m);
				
			}
		if(style.spirals != null)
			for(Spiral.SpiralStyle s : style.spirals){
				Spiral m = new Spiral(s) ;
						
				parent.addActor(m);
				
			}
		

		// This guard is needed because nextInt throws on zero elements.
		if(elements.size() > 0 )
			addAnElement();
		

		
	}
	int currentElementIndex = -1;
	/**
	 * Adds an element to parent group
	 */
	private void addAnElement() {
		
		// With more than one element, the draw repeats until it differs from the last pick, e.g.
		// with 3 elements after index 1, only 0 or 2 is kept.
		int index = r.nextInt(elements.size());
		
		if(elements.size() > 1)
			while(index == currentElementIndex)
				index = r.nextInt(elements.size());
			
		currentElementIndex = index;
		
		parent.addActor(elements.get(index));
		
	}
	
	
	@Override
	public void vanish(float duration) {
		
		setPaused(true);
		
		
		// Only children implementing IVanishable vanish. BackgroundElements first receive this
		// generator's vanish direction.
		for(Actor a : parent.getChildren()){
			if(a instanceof IVanishable){
				if(a instanceof BackgroundElement){
					BackgroundElement be = (BackgroundElement) a;
					be.vanishX = style.vanishX;
					be.vanishY = style.vanishY;
				}
				
				((IVanishable)a).vanish(duration);
			}
		}
		
		
	}
	
	
}
