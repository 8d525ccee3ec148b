/*
 * Keeps the loaded messages and filters them by an optional validity window. The window is given
 * by fromDate and toDate strings in the database date format.
 */
package net.welrora.os.data.dataaccess.managers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Message;
import net.welrora.os.entities.Messages;

public class MessagesDataManager extends BaseDataManager<Messages> {

	// #region Variables

	private static MessagesDataManager _instance;

	// #endregion

	// #region Constructor

	public static MessagesDataManager getInstance() {
		if (_instance == null) {
			_instance = new MessagesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public Messages getEmptyObject() {
		return new Messages();
	}
	
	public ArrayList<Message> getTodayMessages() {
		// Uses the current moment, not the start of the day.
		return getMessages(new GregorianCalendar());
	}

	/**
	 * A message is kept when its fromDate is empty or strictly before the given date, and its
	 * toDate is empty or strictly after it. A date that fails to parse gives null. Calendar.after
	 * or before with null is false, so that message is left out.
	 */
	public ArrayList<Message> getMessages(GregorianCalendar date) {
		ArrayList<Message> result = new ArrayList<Message>();
		
		for (Message i : data.items) {
			if (i != null &&
				(i.fromDate == null || i.fromDate.isEmpty() || (date.after(parseDate(i.fromDate))))
				&&
				(i.toDate == null || i.toDate.isEmpty() || (date.before(parseDate(i.toDate))))) {
				result.add(i);
			}
		}

		return result;
	}

	private Calendar parseDate(String date) {
		Calendar result;
		try {
			Date parsedDate = Storage.parseDbDate(date);
			
			result = Calendar.getInstance();
			result.setTime(parsedDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	public void addMessage(Message message) {
		
		// Appends to the in-memory list only; unlike the key-value setters, it does not call save.
		data.items.add(message);
	}

	// #endregion

}
