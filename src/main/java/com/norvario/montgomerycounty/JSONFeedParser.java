/*
 * Downloads the whole feed as UTF-8 text, parses it into one JSONObject and walks it in a fixed
 * order, so each kind's list position is predictable to the screen that splits it. The forecast
 * helper fills the fields every forecast entry shares, and join builds the ';'-separated strings.
 * join gives "" for any missing value, so a screen splitting them always gets the same number of
 * parts.
 */
package com.norvario.montgomerycounty;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather feed, a forecast in Dark Sky's JSON form ("currently", "daily" with today and
 * the next seven days, "alerts") plus a "radar" list of {title, url}. It gives, each kind in the
 * enclosure: FORECAST_CURRENT first, then seven FORECAST_DAY, then ALERTS and RADAR entries.
 * Values are ';'-joined in the order WeatherActivity splits them; times stay Unix seconds.
 */
public class JSONFeedParser extends BaseFeedParser {

	public JSONFeedParser(JSONFeed feed) {
		super(feed.getFeed());
	}

	/**
	 * A feed that can't be read or parsed becomes a RuntimeException.
	 */
	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		try {
			JSONObject feed = new JSONObject(IOUtils.toString(getInputStream(), "UTF-8"));
			// A feed without "daily", its "data" array or "currently", or one whose data array is
			// empty, throws JSONException and yields no list at all.
			JSONArray days = feed.getJSONObject("daily").getJSONArray("data");
			JSONObject currently = feed.getJSONObject("currently");
			JSONObject today = days.getJSONObject(0);

			// The current conditions lack the day's range, sun times and rain peak: today's
			// daily entry has them.
			Message current = forecast("FORECAST_CURRENT", currently, today);
			current.setDescription(join(currently, "temperature") + ";" + join(today, "temperatureMin", "temperatureMax"));
			current.setDateString(join(today, "sunriseTime", "sunsetTime"));
			messages.add(current);

			// The loop starts at 1 because entry 0, today, already went into the
			// current-conditions Message. At most seven days follow, fewer if the array is
			// shorter.
			for (int i = 1; i < days.length() && i <= 7; i++) {
				JSONObject day = days.getJSONObject(i);
				Message message = forecast("FORECAST_DAY", day, day);
				message.setDescription(join(day, "temperatureMin", "temperatureMax"));
				// For example, a day with time 100, sunrise 200 and sunset 300 gives
				// "100;200;300".
				message.setDateString(join(day, "time", "sunriseTime", "sunsetTime"));
				messages.add(message);
			}

			JSONArray alerts = feed.optJSONArray("alerts");
			// Unlike forecast times, alert times are formatted here. Locale.US keeps day and month
			// names in English. The seconds are multiplied by 1000 because format takes
			// milliseconds.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy h:mm a", Locale.US);
			// A missing "alerts" array gives null and skips the loop; an alert without a title,
			// time or uri fails the whole parse.
			for (int i = 0; alerts != null && i < alerts.length(); i++) {
				JSONObject alert = alerts.getJSONObject(i);
				Message message = new Message();
				message.setEnclosure("ALERTS");
				message.setTitle(alert.getString("title"));
				message.setDateString(dateFormat.format(alert.getLong("time") * 1000));
				message.setLink(alert.getString("uri"));
				message.setDescription(alert.optString("description"));
				messages.add(message);
			}

			JSONArray radars = feed.optJSONArray("radar");
			for (int i = 0; radars != null && i < radars.length(); i++) {
				JSONObject radar = radars.getJSONObject(i);
				Message message = new Message();
				message.setEnclosure("RADAR");
				message.setTitle(radar.getString("title"));
				message.setLink(radar.getString("url"));
				messages.add(message);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return messages;
	}

	/**
	 * The fields a forecast entry shares: icon, wind and pressure from entry, and the rain
	 * intensity, peak and peak time (0 for none) with the peak taken from day.
	 */
	private static Message forecast(String kind, JSONObject entry, JSONObject day) {
		Message message = new Message();
		message.setEnclosure(kind);
		message.setTitle(entry.optString("icon"));
		message.setContent(join(entry, "windSpeed", "pressure"));
		// For example, intensity 0.01 with a peak of 0.2 at time 500 gives "0.01;0.2;500", and
		// with no peak time the last part is 0. For the current entry, the first value is the
		// current intensity and the other two come from today.
		message.setJobTitle(join(entry, "precipIntensity") + ";" + join(day, "precipIntensityMax") + ";" + day.optLong("precipIntensityMaxTime", 0));
		return message;
	}

	private static String join(JSONObject object, String... names) {
		StringBuilder joined = new StringBuilder();
		// Separators go only between values, so n names give n-1 semicolons. optString gives ""
		// for a missing name, which keeps the part count fixed.
		for (int i = 0; i < names.length; i++) {
			joined.append(i > 0 ? ";" : "").append(object.optString(names[i]));
		}
		return joined.toString();
	}
}
