/*
 * Draws a small scene2d debug overlay that shows this process's memory use and the current frame
 * rate over a background image. The constructor lays out labels at fixed heights inside the
 * 80-unit background and looks up the activity manager and the process id once. act then refreshes
 * the memory label at most once per interval and the FPS label every frame.
 */
package net.welrora.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Label;

public class MemoryStats extends Group {

	private float timer = 0;
	private float updateTime = 1;
	
	private Image bg;
	private Label textMem;
	private Label textDisco;
	private Label textFPS;
	
	private ActivityManager mActivityManager;
	private int[] myMemPid = null;
	
	public MemoryStats() {
		
		bg = new Image(Assets.getSkin().getDrawable("common/mem_stats_bg"));
		bg.setHeight(80.0f);
		
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());
		
		textDisco = new Label("");		
		addActor(textDisco);
		
		textDisco.setBounds(0.0f, 20.0f, getWidth(), 0.0f);
		
		textMem = new Label("");		
		addActor(textMem);	
		
		textMem.setBounds(0.0f, 40.0f, getWidth(), 0.0f);
		
		textFPS = new Label("");		
		addActor(textFPS);	
		
		textFPS.setBounds(0.0f, 60.0f, getWidth(), 0.0f);

		
		try {
			Context context = AndroidExecutionContext.getContext();
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    
		    myMemPid = new int[] {android.os.Process.myPid()};
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void act(float delta) {
		
		super.act(delta);
		
		timer += delta;
		
		// Memory is sampled only after more than updateTime seconds have built up, and resetting
		// the timer to zero drops any overshoot.
		if (timer > updateTime) {
			timer = 0;
			
			Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMemPid);
			textMem.setText("MEMORIA: " + toMB(memoryInfo[0].getTotalPss()));
			
		}
					
		textFPS.setText("FPS: " + Gdx.graphics.getFramesPerSecond());
		
	}
	
	private String toMB(int kb) {
		
		// Total PSS is in kilobytes and integer division floors, so 1536 KB shows "1 MB".
		return (kb / 1024) + " MB";
	}
}
