/*
 * Schedules repeating service launches through AlarmManager. Callers must call initialize first,
 * then queue entries with addTask, then call startTasks, which sets one repeating RTC_WAKEUP alarm
 * per queued entry. Entries marked refreshable are also stored, keyed by task id, in three maps
 * holding the entry, its AlarmManager and its PendingIntent. refresh cancels those alarms, empties
 * the maps and schedules each entry again through runTask, which puts it back in the maps.
 */
package net.welrora.os.android.monitors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.LogHandler;

public class TasksMonitor {
	/**
	 * Stays null until initialize; addTask refuses to queue anything while it is null.
	 */
	private static Context _context;
	/**
	 * Captured once, when the class loads, so every alarm, including those restarted by refresh,
	 * uses that same start time; a trigger time already past makes the first launch happen right
	 * away.
	 */
	private static Calendar calendar = Calendar.getInstance();
	private static ConcurrentHashMap<String, TaskMonitorInfo> tasks=new ConcurrentHashMap<String, TasksMonitor.TaskMonitorInfo>();
	private static ConcurrentHashMap<String, AlarmManager> alarms=new ConcurrentHashMap<String, AlarmManager>();
	private static ConcurrentHashMap<String, PendingIntent> pendings=new ConcurrentHashMap<String, PendingIntent>();
	
	/**
	 * startTasks does not clear this list, so a second call schedules every entry again.
	 */
	private static ArrayList<TaskMonitorInfo> monitorTasks = new ArrayList<TaskMonitorInfo>();
	
	private TasksMonitor() {
	}

	public static void initialize(Context context) {
		_context=context;
	}

	public static void addTask(Class<?> classToExecute,String taskId, int frequency) throws NonInitializedException {
		// Non-refreshable, so refresh will not cancel or restart this task.
		addTask(classToExecute, taskId, frequency, false);
	}
	
	/**
	 * Only queues the task; nothing is scheduled until startTasks(). frequency is the repeat
	 * interval in milliseconds, e.g. 60000 for once a minute.
	 */
	public static void addTask(Class<?> classToExecute,String taskId, int frequency, boolean refreshable) throws NonInitializedException {
		if (_context==null)
			throw new NonInitializedException("TaskManager"); 
		try {
			TaskMonitorInfo tmi= new TaskMonitorInfo(classToExecute, taskId, frequency, refreshable, false); 
			monitorTasks.add(tmi);
		} catch(Exception e) {
			Log.error("No se ha podido agregar la tarea '"+taskId+"' al monitor", e);
		}
	}

    public static void startTasks() {
		// runTask catches its own failures, so one bad entry does not stop the rest from being
		// scheduled.
		for(TaskMonitorInfo tmi : monitorTasks){
			runTask(tmi);
		}
    }
	
	private static void runTask(TaskMonitorInfo tmi) {
		try {
			Intent intent = new Intent(_context,tmi.classToExecute);
			// Request code 0 and the same flags, so tasks with the same service class share one
			// PendingIntent, and each new setRepeating replaces the alarm already set on it.
			PendingIntent pendingIntent = PendingIntent.getService(_context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am=(AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), tmi.frequency, pendingIntent);
			// only refreshable tasks are tracked so refresh() can cancel and restart them
			if(tmi.refreshable){
				// A repeated taskId overwrites the earlier entry in all three maps, so refresh
				// handles only the last one.
				alarms.put(tmi.taskId, am);
				tasks.put(tmi.taskId, tmi);
				pendings.put(tmi.taskId, pendingIntent);
			}
		} catch(Exception e) {
			Log.error("No se ha podido agregar la tarea '"+tmi.taskId+"' al monitor", e);
		}
	}
	
	public static void refresh(LogHandler logHandler){
		// Locks on the task map so two concurrent refresh calls cannot interleave their cancel and
		// restart passes.
		synchronized (tasks) {
			try {
				ArrayList<TaskMonitorInfo> elementsToRestore = new ArrayList<TasksMonitor.TaskMonitorInfo>();
				if(logHandler!= null){
					logHandler.LogText("Reinicio de Tasks: INICIO");
				}
				// The keys are copied into a list first, so removing entries inside the loop does
				// not disturb the iteration.
				for(String id : Collections.list(tasks.keys())){
					if(logHandler!= null){
						logHandler.LogText("Deteniendo Task: "+id);
					}
					PendingIntent pIntent = pendings.get(id);
					AlarmManager am = alarms.get(id);
					TaskMonitorInfo td = tasks.get(id);
					try {
						am.cancel(pIntent);
						pIntent.cancel();
					} catch (Exception ex) {
						if(logHandler!= null){
							logHandler.LogError(ex);
						}else{
							Log.error("Cancelando alarma e intent pendiente ("+id+"), en refresh de TaskMonitor",ex);
						}
					}
					// The entry is restored and removed even when cancelling failed, so the
					// restart pass still covers it.
					elementsToRestore.add(td);
					
					alarms.remove(id);
					pendings.remove(id);
					tasks.remove(id);
				}
				for(TaskMonitorInfo tmi : elementsToRestore){
					try {
						if(logHandler!= null){
							logHandler.LogText("Iniciando Task: "+tmi.taskId);
						}
						// runTask re-adds each refreshable entry to the maps just emptied.
						runTask(tmi);
					} catch (Exception ex) {
						if(logHandler!= null){
							logHandler.LogError(ex);
						}else{
							Log.error("Reiniciando task ("+tmi.taskId+"), en refresh de TaskMonitor",ex);
						}
					}
				}
				if(logHandler!= null){
					logHandler.LogText("Reinicio de Tasks: FINAL");
				}
			} catch (Exception e) {
				if(logHandler!= null){
					logHandler.LogError(e);
				}else{
					Log.error("Reiniciando TaskMonitor",e);
				}
			}
		}
	}
	
	/**
	 * Holds one queued task; frequency is the repeat interval in milliseconds passed to
	 * setRepeating.
	 */
	static class  TaskMonitorInfo {
		public Class<?> classToExecute; 
		public String taskId; 
		public int frequency; 
		private boolean refreshable;
		private boolean frequencyFromDb; 
		
		public TaskMonitorInfo(Class<?> classToExecute, String taskId, int frequency, boolean refreshable, boolean frequencyFromDb) { 
			this.classToExecute=classToExecute; 
			this.taskId=taskId; 
			this.frequency=frequency; 
			this.refreshable=refreshable;
			this.frequencyFromDb=frequencyFromDb;
		}
	}
}
