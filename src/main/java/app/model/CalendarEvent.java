package app.model;

import org.json.JSONObject;

import app.AsyncTask;

/**
 * Holds one event read from JSON, every field as a string except recurrence.
 */
public class CalendarEvent {


    private String id;
	private String summary;
	private String description;
	private String start;
	private String end;
	private JSONObject recurrence;
	private String frequency;
	private String location;
	private String status;
	private String exceptionDates;


	public CalendarEvent(final JSONObject json) {
		// The work runs here, on the constructor's thread, so every getter sees the fields at once.
		new AsyncTask<Void>() {

			@Override
			public Void doWork() {
				// optString yields an empty string for a missing key, so these fields become ""
				// rather than null.
				id = json.optString("id");
				summary = json.optString("summary");
				description = json.optString("description");
				start = json.optString("start");
				end = json.optString("end");
				recurrence = json.optJSONObject("recurrence");
				if (recurrence != null) {
					// Without a recurrence object frequency stays null, unlike the other string
					// fields, which fall back to "".
					frequency = recurrence.optString("frequency");
				}

				location = json.optString("location");
				status = json.optString("status");
				exceptionDates = json.optString("exceptionDates");
				return null;
			}
		}.doWork();

	}

    /**
     * @return  The value of event id
     */
    public final String getId() {
        return id;
    }

    /**
     * @return  The value of event summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * @return  The value of event description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @return  The value of event start
     */
    public final String getStart() {
        return start;
    }

    /**
     * @return  The value of event end
     */
    public final String getEnd() {
        return end;
    }

    /**
     * @return  The value of event recurrence
     */
    public final JSONObject getRecurrence() {
        return recurrence;
    }

    /**
     * @return  The value of recurrence frequency
     */
    public final String getFrequency() {
        return frequency;
    }

    /**
     * @return  The value of event location
     */
    public final String getLocation() {
        return location;
    }

    /**
     * @return  The value of event status
     */
    public final String getStatus() {
        return status;
    }

    /**
     * @return  The value of event exception dates
     */
    public final String getExceptionDates() {
        return exceptionDates;
    }

}
